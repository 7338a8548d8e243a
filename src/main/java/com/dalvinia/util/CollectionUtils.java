package com.dalvinia.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Miscellaneous utilities for objects of class java.util.Collection.
 */
public class CollectionUtils
{
   
  /**
   * Returns the first element common between a and b, or throws NoSuchElementException.
   */
  public static <T> T firstCommonElement(Set<T> a, Set<T> b) throws NoSuchElementException
  {
    if (b.size() < a.size())
    {// charge through the smaller of the two sets.
      Set<T> c = b;
      b = a;
      a = c;
    }
    
    T ele;
    Iterator<T> it = a.iterator();
    do
    {
      ele = it.next();
    } while(!b.contains(ele));
    
    return ele;
  }
  
  /**
   * Return the first element in the collection, being the first element returned by the
   * collection's Iterator.  Throws NoSuchElementException if the collection is empty.
   */
  public static <T> T first(Collection<T> c) throws NoSuchElementException
  {
    return c.iterator().next();
  }
  
  /**
   * Returns the last element in the specified list.  If the list is of size 0,
   * throws a NoSuchElementException.
   */
  public static <T> T last(List<T> l) throws NoSuchElementException
  {
    if (l.isEmpty())
    {
      throw new NoSuchElementException();
    }
    
    return l.get(l.size() - 1);
  }
  
  /**
   * Create a union of the two sets, ordered in the iteration order of a, and then in the iteration
   * order of b.
   */
  public static <T> Set<? extends T> join(Set<? extends T> a, Set<? extends T> b)
  {
    if (a.isEmpty())
      return b;
    if (b.isEmpty())
      return a;
    
    Set<T> joined = new LinkedHashSet<T>(a.size() + b.size() + 5);
    joined.addAll(a);
    joined.addAll(b);
    return joined;
  }
  
  /**
   * Returns true if the specified collection contains the object using an identity ref
   * check rather than using the object's equality.
   */
  public static boolean containsIdentity(Collection<?> collection, Object obj)
  {
    for (Object a : collection)
    {
      if (a == obj)
        return true;
    }
    return false;
  }
  
  /**
   * Constructs a set containing the args in the order given.
   */
  public static <T> Set<T> toSet(T... args)
  {
    Set<T> set = new LinkedHashSet<T>(args.length + 10);
    Collections.addAll(set, args);
    return set;
  }
  
  /**
   * Returns a list containing all of the elements in each of the collections in the
   * specified collection of collections.
   */
  public static <T> List<T> flatten(Collection<? extends Collection<T>> c)
  {
    List<T> results = new ArrayList<T>(Math.max(20, c.size() * 5));
    for (Collection<T> c2 : c)
    {
      results.addAll(c2);
    }
    return results;
  }
  
  /**
   * Casts, populates an array with all the elements in a collection.
   * Note that you need to pass a class of the same type as the elements of the collection,
   * for instance Howdy.class if c is a collection of Howdy objects.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] castAll(Collection<?> c, Class<T> newtype) throws ArrayStoreException
  {
    T[] container = (T[])Array.newInstance(newtype, c.size());
    return c.toArray(container);
  }
  
  /**
   * Returns all of the duplicate values in the specified collection of elements.  An empty
   * set is returned if there are none.
   */
  public static <T> Set<T> getDuplicates(Collection<T> elements)
  {
    Set<T> result = null;
    
    if (elements.size() >= 2)
    {
      Set<T> unique_values = new HashSet<T>();
      for (T element : elements)
      {
        if (!unique_values.add(element))
        {// we've got a duplicate!!!
          if (result == null)
            result = new LinkedHashSet<T>();
          result.add(element);
        }
      }
    }
    
    if (result == null)
      result = Collections.emptySet();
    
    return result;
  }
  
}  // end of class CollectionUtils
