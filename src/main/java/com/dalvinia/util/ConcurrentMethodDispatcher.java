/*
 * Wraps MethodDispatcher for use across threads. It overrides the target-list and dispatch-switch
 * methods as synchronized on the instance and delegates each one straight to the superclass, so
 * adds, removes, target snapshots and enable toggles run one at a time.
 */
package com.dalvinia.util;

/**
 * A thread safe version of MethodDispatcher.  The overridden methods have been declared synchronized.
 */
public class ConcurrentMethodDispatcher extends MethodDispatcher
{
  public ConcurrentMethodDispatcher(Class target_interface)
  {
    super(target_interface);
  }
  
  public ConcurrentMethodDispatcher(Class target_interface, boolean rethrow_exceptions)
  {
    super(target_interface,rethrow_exceptions);
  }
  
  @Override
  protected synchronized Object[] getListenerTargets()
  {
    return super.getListenerTargets();
  }
  
  @Override
  public synchronized void addTarget(Object target)
  {
    super.addTarget(target);
  }
  
  @Override
  public synchronized void removeTarget(Object target)
  {
    super.removeTarget(target);
  }
  
  @Override
  public synchronized boolean hasTargets()
  {
    return super.hasTargets();
  }
  
  @Override
  public synchronized void setDispatchingEnabled(boolean enabled)
  {
    super.setDispatchingEnabled(enabled);
  }
  
  @Override
  public synchronized boolean isDispatchingEnabled()
  {
    return super.isDispatchingEnabled();
  }
  
}
