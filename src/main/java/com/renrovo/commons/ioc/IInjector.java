package com.renrovo.commons.ioc;

import com.renrovo.commons.reactive.IDisposable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Dependency container: types are bound to destinations, and instances are built with their
 * {@link Inject} fields filled.
 */
public interface IInjector extends IDisposable {

	<T> IBindingBuilder bind(Class<T> initialType);

	<T> IBindingBuilder bind(TN<T> initialType);

	<T> T getInstance(Class<T> instanceType);

	<T> T getInstance(TN<T> instanceType);

	<T> T tryGetInstance(Class<T> instanceType);

	<T> T tryGetInstance(TN<T> instanceType);

	<T> List<T> getAllInstances(Class<T> instanceType);

	<T> List<T> getAllInstances(TN<T> instanceType);

	<T> List<T> tryGetAllInstances(Class<T> instanceType);

	<T> List<T> tryGetAllInstances(TN<T> instanceType);

	<T> boolean isDefined(Class<T> instanceType);

	<T> boolean isDefined(TN<T> instanceType);

	List<TN<?>> getDefinitions();

	IInjector inherit();

	boolean getDisposeSingletons();

	void setDisposeSingletons(boolean dispose);

	/**
	 * Marks a field to be filled by the injector; a list field gets every bound instance.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	@interface Inject {
		boolean listInjection() default false;

		boolean optional() default false;
	}

	/**
	 * Marks a method without parameters called once the fields are filled.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface InjectCompleted {
	}

	/**
	 * Marks a static method taking the injector, called when the class is bound as a destination.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface Provides {
	}

	/**
	 * Creates the instances of a binding.
	 */
	interface Provider<T> extends IDisposable {
		T createInstance(IInjector injector);
	}

	/**
	 * Builds a binding: the source types, one destination, and how instances are shared.
	 */
	interface IBindingBuilder {
		<Q> IBindingBuilder and(Class<Q> anotherInitialType);

		<Q> IBindingBuilder and(TN<Q> anotherInitialType);

		<Q> IBindingBuilder to(Class<? extends Q> destinationType);

		<Q> IBindingBuilder to(TN<? extends Q> destinationType);

		<Q> IBindingBuilder to(Provider<? extends Q> provider);

		<Q> IBindingBuilder to(Object instance);

		<T> IBindingBuilder toAndCheckIfExisted(Object destination);

		void asSingleton();

		void asMultipleInstance();
	}
}
