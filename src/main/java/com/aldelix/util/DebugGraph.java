/*
 * Writes a readable dump of an object graph by reflection. Each object prints a header with its
 * toString, class and identity hash, followed by its fields or array elements, one tab deeper per
 * level. A private instance holds the writer, the modifier mask and a visited set for one dump.
 * displayState recurses through every declared field of the class and its superclasses. A
 * per-thread flag blocks a nested dump on the same thread, and any failure is logged instead of
 * thrown.
 */
package com.aldelix.util;

import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * This class traverses an object tree and outputs the state of every field,
 *   with a tabbed layout. Each object is written only once; classes in
 *   java.lang are not traversed, and fields matching the ignored modifiers
 *   are skipped.
 */
public class DebugGraph {

    public static void dumpState(Object obj, PrintWriter out) {
    	dumpState(obj, out, 0);
    }
    
    /**
     * ignoremodifiers is a java.lang.reflect.Modifier bit mask, and a field with any of those bits
     * is left out. Modifier.STATIC omits static fields, and 0 skips nothing.
     */
    public static void dumpState(Object obj, PrintWriter out, int ignoremodifiers) {
        // The ThreadLocal starts as null, so the first call on a thread passes. The identity test
        // works because only Boolean.TRUE and Boolean.FALSE are ever stored.
        if (_dumping_state.get() == Boolean.TRUE) {
            // Prevent recursion -- example: catching a deep recursion raises an
            //   exception, and then it tries to dump state on the exception, 
            //   which has the same problem, and so on.
            return;
        }
        
        _dumping_state.set(Boolean.TRUE);
        try {
        	new DebugGraph(out, ignoremodifiers).displayState(obj, 0);
        }
        catch (Throwable t) {
            Debug.log.out("Error writing state for object " + obj, t);
        }
        // Every Throwable is caught above, so this reset is always reached and later dumps on the
        // thread can run.
        _dumping_state.set(Boolean.FALSE);
    }
    
	private DebugGraph(final PrintWriter writer, int ignoremods) {
        _writer = writer;
        _ignore_modifiers = ignoremods;
    }
    
    /**
     * Prevent recursion if dumpState() is called while a dump is in progress.
     */
    private final static ThreadLocal<Boolean> _dumping_state = new ThreadLocal<Boolean>();
    
    /**
     * Track all objects encountered, so we don't repeat.
     */
    private final Set<Object> _visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>(10000));
    private final PrintWriter _writer;
    
    
    /**
     * We ignore anything that matches these modifiers.
     */
    private final int _ignore_modifiers;
    
	private void displayState(Object o, int tabs) 
      throws IllegalAccessException {
        Class<?> c = null;
        if (o != null)
            c = o.getClass();
        // Arrays skip toString. A null prints "Object" because its toString call throws, and its
        // identity hash shows as 0.
        if ( c == null || ! c.isArray() ) {
	        try {
	            _writer.print(o.toString());
	        }
	        catch ( Throwable t ) {
	            _writer.print("Object");
	        }
	        _writer.print(": [");
        }
        if (c != null) {
            _writer.print( c.toString() );
        }
        _writer.print(" - 0x");
        _writer.print( Integer.toHexString(System.identityHashCode(o)) );
        _writer.println("]");
        try {
            // The set compares identities, so distinct objects that compare equal are each
            // expanded.
            if (o == null || ! _visited.add(o) )
                return;
        }
        catch ( RuntimeException e ) {
            _writer.println("Failed to record object " + o);
            e.printStackTrace(_writer);
            return;
        }
        // Ignore classes that are or start with java.lang.:
        if ( c.getName().startsWith("java.lang") )
            return;
        else if (c.isArray()) {
            // Array class names start with '[', so arrays never match the java.lang prefix.
            // Element indices are padded to at least six digits.
            int len = Array.getLength(o);
            boolean prim_type = c.getComponentType().isPrimitive();
            NumberFormat index_formatter = NumberFormat.getIntegerInstance();
            index_formatter.setMinimumIntegerDigits( 6 );
            for (int off = 0; off < len; off++) {
                BaseLogger.tabOut(tabs+1, _writer);
                _writer.print("[");
                _writer.print( index_formatter.format( off ) );
                _writer.print("] ");
                Object content = Array.get(o, off);
                // Array.get boxes primitive elements and they are never null, so they are printed
                // directly instead of being recursed into.
                if (prim_type)
                    _writer.println(content.toString());
                else
                    displayState(content, tabs+1);
            }
        }
        else {
            // Climbing the superclass chain shows inherited fields too, all at the same indent as
            // the class's own fields.
            do {
                Field[] flds = c.getDeclaredFields();
                for (int i = 0; i < flds.length; i++) {
                    Field f = flds[i];
                    // A field that the platform refuses access to, such as one of a JDK class, is
                    // left out.
                    if ((f.getModifiers() & _ignore_modifiers) == 0 && f.trySetAccessible()) {
		                BaseLogger.tabOut(tabs+1, _writer);
		                _writer.print(f.getName());
		                _writer.print(" = ");
		                Object value = f.get(o);
		                if (f.getType().isPrimitive())
		                    _writer.println(value.toString());
		                else
		                    displayState(value, tabs+1);
                    }
                }
                c = c.getSuperclass();
            } while (c != null);
        }
    }
}
