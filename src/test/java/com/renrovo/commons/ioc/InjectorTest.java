/*
 * Exercises Injector with small nested types. The first test binds Service to Impl as a singleton
 * and registers Module, whose @Provides method binds Service to Other for every request. Resolving
 * Client then shows single injection of Service giving Other, list injection giving two services,
 * an optional unbound field left null, and the @InjectCompleted method run. An inherited injector
 * keeps the Other binding. The second test expects UnsatisfiedInjectionException both for a
 * two-class field cycle, with CyclicDependencyException at the root of its cause chain, and for an
 * interface with no binding.
 */
package com.renrovo.commons.ioc;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Bindings, field injection, provides methods, inheritance and cycles of the player's injector.
 */
public class InjectorTest {

    public interface Service { }

    public static class Impl implements Service { }

    public static class Other implements Service { }

    public static class Client {
        @IInjector.Inject Service service;
        @IInjector.Inject(listInjection = true) List<Service> all;
        /**
         * Nothing binds Runnable; optional lets Client resolve with this field left null instead
         * of failing.
         */
        @IInjector.Inject(optional = true) Runnable missing;
        boolean completed;

        @IInjector.InjectCompleted
        void done() { completed = true; }
    }

    public static class Module {
        @IInjector.Provides
        public static void PROVIDES(IInjector injector) {
            injector.bind(Service.class).to(Other.class).asMultipleInstance();
        }
    }

    public static class A { @IInjector.Inject B b; }

    public static class B { @IInjector.Inject A a; }

    @Test
    public void bindsInjectsAndProvides() {
        IInjector injector = new Injector();
        injector.bind(Service.class).to(Impl.class).asSingleton();
        // Module's binding is what brings in its @Provides method, and with it the Other binding
        // the assertions below rely on.
        injector.bind(Module.class).to(Module.class).asSingleton();

        Client client = injector.getInstance(Client.class);
        assertTrue(client.service instanceof Other);
        // Both bindings of Service appear in the list; the Impl bound directly comes first.
        assertEquals(2, client.all.size());
        assertTrue(client.all.get(0) instanceof Impl);
        assertNull(client.missing);
        assertTrue(client.completed);
        // Asking for IInjector returns the injector itself.
        assertSame(injector, injector.getInstance(IInjector.class));

        assertTrue(injector.inherit().getInstance(Service.class) instanceof Other);
    }

    @Test
    public void cyclesAndUnboundInterfacesAreRefused() {
        try {
            new Injector().getInstance(A.class);
            fail();
        } catch (Injector.UnsatisfiedInjectionException e) {
            // The cycle error may be wrapped several levels deep, so the loop walks to the
            // innermost cause before checking its type.
            Throwable cause = e;
            while (cause.getCause() != null)
                cause = cause.getCause();
            assertTrue(cause instanceof Injector.CyclicDependencyException);
        }
        try {
            new Injector().getInstance(Service.class);
            fail();
        } catch (Injector.UnsatisfiedInjectionException expected) {
        }
    }
}
