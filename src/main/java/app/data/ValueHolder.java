/*
 * Holds two untyped values, source and extras, whose meaning depends on which constructor built
 * the instance and which interface method is then called; each method casts them to the types it
 * expects. a() keeps, for every name listed in extras, the entry with the highest a field among
 * the values of the map held by source. j() binds extras, as an argument array, by position onto a
 * statement. c() looks up a string keyed by source's b field in a map that extras caches, building
 * that map under a lock on first use. d() and getPublicKey return source as a String or a char[].
 * Calling a method on an instance built for another purpose throws ClassCastException.
 */
package app.data;

import android.content.Context;

import androidx.annotation.NonNull;

import h6.u0_2;
import h6.w0_2;
import h6.x0_2;

import h7.n_2;

import j2.c_2;
import j2.d_2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import o3.m_2;

import o4.b_2;
import o4.e_2;
import o4.j_2;

import r4.s_2;
import r4.v_2;
import r4.w_2;

import r7.h_2;

import s4.u6_2;
import s4.v6_2;

public final class ValueHolder implements d_2, j_2, w0_2 {
    public Object source;

    public Object extras;

    public ValueHolder(Object source, Object extras) {
        this.source = source;
        this.extras = extras;
    }

    /**
     * Both wrappers share one factory, and m_2.a() is read only after m_2.b has been given the
     * context.
     */
    public ValueHolder(@NonNull Context context) {
        m_2.b(context);
        o3.j_2 factory = m_2.a().c(m3.a_2.e_4);
        this.source = new n_2<>(new u6_2(factory, 0));
        this.extras = new n_2<>(new v6_2(factory, 0));
    }


    /**
     * Stores the array references themselves, not copies, so later changes to either array show
     * through getPublicKey.
     */
    public ValueHolder(char[] source, byte[] extras) {
        this.source = source;
        this.extras = extras;
    }

    /**
     * The key characters of the (char[], byte[]) constructor.
     */
    public char[] getPublicKey() {
        // Throws ClassCastException unless this instance was built with a char[] as source.
        return (char[]) source;
    }

    public ValueHolder(h_2 source) {
        final s_2 provider;
        synchronized (w_2.class) { // Lazily creates the shared registry and looks up the "common" entry.
            if (w_2.a == null) {
                w_2.a = new v_2();
            }
            provider = (s_2) w_2.a.b("common");
        }

        this.source = source;

        this.extras = provider;
    }

    @Override
    public final Object a() {
        // Requires source to be an x0_2 and extras a List<String>; a null source fails fast in
        // requireNonNull before any lookup.
        x0_2 registry = (x0_2) source;
        List<String> names = (List<String>) extras;
        Objects.requireNonNull(registry);
        HashMap result = new HashMap<>();
        // Names absent from the list are dropped, so an empty list gives an empty map.
        for (u0_2 entry : registry.e.values()) {
            String name = entry.c.a;
            if (names.contains(name)) {
                u0_2 current = (u0_2) result.get(name);
                // -1 stands for no entry yet, so the first entry with a of at least 0 wins. For
                // example, entries with a of 2 and then 5 under one name leave the 5, and a later
                // 5 does not replace it because the comparison is strict.
                if ((current == null ? -1 : current.a) < entry.a) {
                    result.put(name, entry);
                }
            }
        }
        return result;
    }

    @Override
    public final String d() {
        return (String) source;
    }

    @Override
    public final void j(c_2 program) {
        // A null array binds nothing; an empty one also returns at once.
        Object[] args = (Object[]) extras;
        if (args != null) {
            int length = args.length;
            int index = 0;
            while (index < length) {
                Object arg = args[index];
                // Bind positions are 1-based.
                index++;
                // Each boxed type maps to one setter: Float and Double go to d, Long, Integer,
                // Short, Byte and Boolean go to j, with a boolean sent as 1 or 0.
                if (arg == null) {
                    ((k2.d_2) program).p(index);
                } else if (arg instanceof byte[]) {
                    ((k2.d_2) program).a(index, (byte[]) arg);
                } else if (arg instanceof Float) {
                    ((k2.d_2) program).d(index, ((Float) arg).floatValue());
                } else if (arg instanceof Double) {
                    ((k2.d_2) program).d(index, ((Double) arg).doubleValue());
                } else if (arg instanceof Long) {
                    ((k2.d_2) program).j(index, ((Long) arg).longValue());
                } else if (arg instanceof Integer) {
                    ((k2.d_2) program).j(index, ((Integer) arg).intValue());
                } else if (arg instanceof Short) {
                    ((k2.d_2) program).j(index, ((Short) arg).shortValue());
                } else if (arg instanceof Byte) {
                    ((k2.d_2) program).j(index, ((Byte) arg).byteValue());
                } else if (arg instanceof String) {
                    ((k2.d_2) program).q(index, (String) arg);
                } else if (arg instanceof Boolean) {
                    ((k2.d_2) program).j(index, ((Boolean) arg).booleanValue() ? 1 : 0);
                } else {
                    // Any other type, such as a Character, ends with IllegalArgumentException
                    // after the earlier positions have already been passed to program.
                    StringBuilder message = new StringBuilder();
                    message.append("Cannot bind ");
                    message.append(arg);
                    message.append(" at index ");
                    message.append(index);
                    message.append(" Supported types: null, byte[], float, double,");
                    message.append(" long, int, short, byte, string");
                    throw new IllegalArgumentException(message.toString());
                }
            }
        }
    }

    @Override
    public final Object c() {
        // Requires source to be an e_2 and extras a b_2; a null cache fails in requireNonNull.
        e_2 flag = (e_2) source;
        b_2 cache = (b_2) extras;
        Objects.requireNonNull(cache);
        Map map;
        // With the debug_disable_caching flag on, the map is rebuilt via cache.a() on every call
        // instead of being read from cache.e.
        if (e_2.e("gms:phenotype:phenotype_flag:debug_disable_caching")) {
            map = cache.a();
        } else {
            map = cache.e;
        }
        // Double-checked locking: re-reading cache.e while holding cache.d means that, of two
        // threads arriving together, only the first builds and stores the map, and the second
        // reuses it.
        if (map == null) {
            synchronized (cache.d) {
                map = cache.e;
                if (map == null) {
                    map = cache.a();
                    cache.e = (HashMap) map;
                }
            }
        }
        // If the map is still null, falling back to an empty map makes the lookup return null
        // instead of throwing.
        if (map == null) {
            map = Collections.emptyMap();
        }
        // Returns null when flag.b has no entry; a value that is not a String throws
        // ClassCastException.
        return (String) map.get(flag.b);
    }
}
