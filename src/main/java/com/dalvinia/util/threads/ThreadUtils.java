package com.dalvinia.util.threads;

public class ThreadUtils
{
	private static final ThreadGroup WPI_UTILS_GROUP = new ThreadGroup("WpiUtils");

	/** The long-lived ThreadGroup for utility threads. */
	public static ThreadGroup getWpiUtilsGroup()
	{
		return WPI_UTILS_GROUP;
	}
}
