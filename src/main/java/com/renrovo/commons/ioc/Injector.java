/*
 * Resolves objects by type token from a registry of providers, then fills their @Inject fields
 * through reflection and calls a parameterless @InjectCompleted method. Bindings are recorded
 * through the builder returned by bind and stored per type in registration order. Single lookups
 * use the last entry and list lookups use all entries. A child made by inherit falls back to its
 * parent for types it has no entry for, and list lookups put the parent's results first.
 * Internally, resolution returns an Exceptional so optional fields can absorb failures, and the
 * public getters turn a failure into UnsatisfiedInjectionException. Singletons are recorded as
 * prepared once filled, so their fields are not injected again.
 */
package com.renrovo.commons.ioc;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Injector implements IInjector
{
	/**
	 * Set only by inherit; single lookups fall back to it when this injector has no entry for a
	 * type.
	 */
	private Injector parent;
	/**
	 * Singleton objects whose fields have already been filled. Lookups use List.contains, so
	 * matching follows the objects' equals. All access synchronizes on this list.
	 */
	private List<Object> preparedInstances;
	/**
	 * Registrations per type token, kept in registration order, so the last element of each list
	 * is the one used for single lookups.
	 */
	private Map<TN<?>, List<InjectorEntry>> entries;
	private boolean disposed;
	/**
	 * When true, dispose also calls dispose on already created singletons that implement
	 * IDisposable.
	 */
	private boolean disposeSingletons;
	/**
	 * Per-thread stack of the types currently being filled; meeting a type that is already on it
	 * means a cycle. Because it is thread-local, resolutions running on other threads never see
	 * each other's in-progress types.
	 */
	private final ThreadLocal<Stack<TN<?>>> fillStacks = new ThreadLocal<Stack<TN<?>>>()
	{
		@Override
		protected Stack<TN<?>> initialValue()
		{
			return new Stack<>();
		}
	};
	
	public Injector()
	{
		preparedInstances = new ArrayList<>();
		entries = new HashMap<>();
		
		// Lets classes inject IInjector and receive this injector. Dispose skips this entry's
		// object through its singleton != this check.
		putEntry(new InjectorEntry(new TN<IInjector>() {}, new SingletonProvider<>(new InstanceProvider<IInjector>(this))));
	}
	
	private <T> Exceptional<T> fillInstanceWithoutThrowUnsatisfied(TN<T> initiatingType, T instance)
	{
		List<InjectableField> fields = getFieldsToInject(instance.getClass());
		
		// Objects without @Inject fields return here, so they never touch the cycle stack and
		// their completion method is not called.
		if(fields.size() < 1)
			return Exceptional.right(instance);
		
		Stack<TN<?>> fillStack = fillStacks.get();
		
		// Example: A has an @Inject B field and B has an @Inject A field. Filling A pushes A,
		// resolving B pushes B, and resolving A then finds A on the stack and throws.
		if(fillStack.contains(initiatingType))
			throw new CyclicDependencyException("cyclic dependency found while getting instance of type: " + initiatingType);
		
		fillStack.push(initiatingType);
		
		try
		{
			try
			{
				for(InjectableField field : fields)
				{
					if(field.isListInjection())
					{
						// A list field receives every registration of its element type, including
						// those of ancestor injectors.
						Exceptional<List<Object>> res = getInstancesWithoutThrowUnsatisfied((TN<Object>)TN.of(field.getListType()));
						
						if(!res.hasValue())
						{
							// An optional field that fails to resolve is left unchanged.
							if(!field.isOptional())
								return Exceptional.wrong(res.exception());
						}
						else
						{
							field.field.setAccessible(true);
							field.field.set(instance, res.value());
						}
					}
					else
					{
						Exceptional<Object> res = getInstanceWithoutThrowUnsatisfied((TN<Object>)TN.of(field.field.getGenericType()));
						
						if(!res.hasValue())
						{
							if(!field.isOptional())
								return Exceptional.wrong(res.exception());
						}
						else
						{
							field.field.setAccessible(true);
							
							// A resolved logger is not stored directly; each receiving object gets
							// the logger that getLogger returns for that object.
							if(res.value() instanceof ILogger)
							{
								ILogger logger = (ILogger)res.value();
								field.field.set(instance, logger.getLogger(instance));
							}
							else
								field.field.set(instance, res.value());
						}
					}
				}
			}
			catch(Exception e)
			{
				// This catch also covers the nested resolution calls, so a
				// CyclicDependencyException thrown while resolving a dependency ends up here as a
				// wrong result rather than propagating.
				return Exceptional.wrong(new InjectorException("failed injecting fields", e));
			}
			
			// Runs only after every field has been set. At most one method is called: the first
			// match, searching from the concrete class up.
			Method injectedCompletedMethod = getInjectedCompletedMethod(instance.getClass());
			
			if(injectedCompletedMethod != null)
			{
				try
				{
					injectedCompletedMethod.setAccessible(true);
					injectedCompletedMethod.invoke(instance);
				}
				catch(Exception e)
				{
					throw new InjectorException("failed calling injection finished method", e);
				}
			}
			
			return Exceptional.right(instance);
		}
		finally
		{
			// Popping in finally keeps the stack balanced after early returns and exceptions, so a
			// failed resolution cannot cause false cycle reports later on this thread.
			fillStack.pop();
		}
	}
	
	/**
	 * Returns the stored list, or a fresh empty list for an unbound type; adding to that empty
	 * list does not register anything.
	 */
	private List<InjectorEntry> getAllEntries(TN<?> type)
	{
		List<InjectorEntry> entries = this.entries.get(type);
		
		return entries == null ? new ArrayList<InjectorEntry>() : entries;
	}
	
	/**
	 * Collects the declared fields of each class from the given one up to, but not including,
	 * Object, subclass first. This includes private and inherited fields.
	 */
	private List<Field> getAllHierarchyFields(Class<?> type)
	{
		List<Field> result = new ArrayList<>();
		
		Class<?> current = type;
		
		while(current != null && current != Object.class)
		{
			result.addAll(Arrays.asList(current.getDeclaredFields()));
			current = current.getSuperclass();
		}
		
		return result;
	}
	
	/**
	 * Same walk as for fields, so an overridden method appears once for each class that declares
	 * it.
	 */
	private List<Method> getAllHierarchyMethods(Class<?> type)
	{
		List<Method> result = new ArrayList<>();
		
		Class<?> current = type;
		
		while(current != null && current != Object.class)
		{
			result.addAll(Arrays.asList(current.getDeclaredMethods()));
			current = current.getSuperclass();
		}
		
		return result;
	}
	
	private List<InjectableField> getFieldsToInject(Class<?> instanceType)
	{
		return Iterables.monoFrom(getAllHierarchyFields(instanceType)).where(isInjectableField).select(injectableField).toList();
	}
	
	private Method getInjectedCompletedMethod(Class<?> instanceType)
	{
		return Iterables.monoFrom(getAllHierarchyMethods(instanceType)).where(isInjectionCompletedMethod).firstOrDefault();
	}
	
	/**
	 * Skips filling when the singleton is already prepared. A singleton is marked prepared only
	 * after a successful fill, so a failed fill is retried on the next request.
	 */
	private <T> Exceptional<T> getInstanceWithoutThrowUnsatisfied(TN<T> type)
	{
		Instance<? extends T> inst = getUninjectedInstance(type);
		
		if(inst == null)
			return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'"));
		
		if(inst.prepared)
			return Exceptional.right(inst.instance);
		
		Exceptional<T> res = fillInstanceWithoutThrowUnsatisfied(type, inst.instance);
		
		if(res.hasValue())
		{
			if(inst.singleton)
				setPreparedInstance(inst.instance);
		}
		
		return res;
	}
	
	/**
	 * Parent results come first: a parent holding X and a child holding Y give [X, Y]. Any single
	 * failure aborts the whole list. Unlike single lookups, unbound concrete types are not created
	 * here, so a type bound nowhere yields an empty list.
	 */
	private <T> Exceptional<List<T>> getInstancesWithoutThrowUnsatisfied(TN<T> type)
	{
		List<T> result = new ArrayList<>();
		
		if(parent != null)
		{
			Exceptional<List<T>> parentsRes = parent.getInstancesWithoutThrowUnsatisfied(type);
			
			if(!parentsRes.hasValue())
				return parentsRes;
			
			result.addAll(parentsRes.value());
		}
		
		List<Instance<T>> instances = getUninjectedInstances(type);
		
		if(instances == null)
			return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'"));
		
		for(Instance<T> instance : instances)
		{
			if(instance.prepared)
			{
				result.add(instance.instance);
				continue;
			}
			
			Exceptional<T> res = fillInstanceWithoutThrowUnsatisfied(type, instance.instance);
			
			if(!res.hasValue())
				return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain one of instance of type '" + type + "'", res.exception()));
			
			if(instance.singleton)
				setPreparedInstance(instance.instance);
			
			result.add(instance.instance);
		}
		
		return Exceptional.right(result);
	}
	
	private InjectorEntry getLastEntry(TN<?> type)
	{
		List<InjectorEntry> entries = getAllEntries(type);

		if(entries.size() > 0)
			return entries.get(entries.size() - 1);

		return null;
	}
	
	private Method getProvidesMethod(Class<?> instanceType)
	{
		return Iterables.monoFrom(getAllHierarchyMethods(instanceType)).where(isProvidesMethod).firstOrDefault();
	}
	
	/**
	 * Uses this injector's last entry, otherwise delegates to the parent. With no binding
	 * anywhere, an interface or abstract class yields null and a concrete class is built through
	 * its no-argument constructor.
	 */
	private <T> Instance<T> getUninjectedInstance(TN<? extends T> type)
	{
		InjectorEntry entry = getLastEntry(type);
		
		if(entry == null && parent != null)
			return parent.<T>getUninjectedInstance(type);
		
		Provider<? extends T> provider = null;
		
		if(entry == null)
		{
			if(type.getRawType().isInterface())
				return null;
			
            if (Modifier.isAbstract(type.getRawType().getModifiers()))
                return null;
			
			// Only reached in an injector without a parent, since a child delegates first. The
			// result is flagged neither singleton nor prepared, so each request creates and fills
			// a new object.
			provider = new ZeroArgsProvider<T>((Class<? extends T>)type.getRawType());
			
			T instance = provider.createInstance(this);
			
			return new Instance<>(instance, false, false);
		}
		
		provider = (Provider<? extends T>)entry.provider;
		
		T instance = provider.createInstance(this);
		
		// The prepared check also consults ancestors, since the same singleton may have been
		// filled there.
		return new Instance<>(instance, provider instanceof SingletonProvider, isPreparedInstance(instance));
	}
	
	private <T> List<Instance<T>> getUninjectedInstances(TN<? extends T> type)
	{
		List<InjectorEntry> entries = getAllEntries(type);
		List<Instance<T>> result = new ArrayList<>();
		
		for(InjectorEntry entry : entries)
		{
			Provider<? extends T> provider = (Provider<? extends T>)entry.provider;
			
			T instance = provider.createInstance(this);
			
			result.add(new Instance<>(instance, provider instanceof SingletonProvider, isPreparedInstance(instance)));
		}
		
		return result;
	}
	
	/**
	 * Checks this list, then each ancestor in turn; every nested check takes that ancestor's lock
	 * while this one is still held.
	 */
	private boolean isPreparedInstance(Object instance)
	{
		synchronized (preparedInstances)
		{
			if(preparedInstances.contains(instance))
				return true;
			
			if(parent != null && parent.isPreparedInstance(instance))
				return true;
			
			return false;
		}
	}
	
	/**
	 * Appends rather than replaces: binding a type twice keeps both entries, so single lookups
	 * return the later one and list lookups return both.
	 */
	private void putEntry(InjectorEntry entry)
	{
		List<InjectorEntry> entries = this.entries.get(entry.type);
		
		if(entries == null)
			this.entries.put(entry.type, (entries = new ArrayList<>()));
		
		entries.add(entry);
	}
	
	private void satisfyProvides(TN<?> type)
	{
		Method providesMethod = getProvidesMethod(type.getRawType());
		
		if(providesMethod != null)
		{
			try
			{
				providesMethod.setAccessible(true);
				providesMethod.invoke(null, this);
			}
			catch(Exception e)
			{
				throw new IllegalBuildException("failed calling 'provides' method", e);
			}
		}
	}
	
	private void setPreparedInstance(Object instance)
	{
		synchronized (preparedInstances)
		{
			if(!preparedInstances.contains(instance))
				preparedInstances.add(instance);
		}
	}
	
	@Override
	public <T> IBindingBuilder bind(Class<T> initialType)
	{
		return bind(TN.of(initialType));
	}
	
	@Override
	public <T> IBindingBuilder bind(final TN<T> initialType)
	{
		// Collects source types through and and one destination through a to call. Entries are
		// written only when asMultipleInstance or asSingleton is called.
		return new IBindingBuilder()
		{
			private TN<?> toType;
			private Provider<?> toProvider;
			private List<TN<?>> sourceTypes = new ArrayList<>(Arrays.asList(initialType));
			
			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder and(Class<Q> anotherInitialType)
			{
				return and(TN.of(anotherInitialType));
			}

			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder and(TN<Q> anotherInitialType)
			{
				sourceTypes.add(anotherInitialType);
				
				return this;
			}
			
			@Override
			public void asMultipleInstance()
			{
				// toType is set only by the type and class forms of to, so only those trigger
				// satisfyProvides.
				if(toType != null)
					satisfyProvides(toType);
				
				Provider<?> defaultProvider = toProvider;
				
				for(TN<?> sourceType : sourceTypes)
				{
					// All source types share one destination provider; with no destination, each
					// source type is built through its own no-argument constructor.
					Provider<?> provider = defaultProvider == null ? new ZeroArgsProvider<>(sourceType.getRawType()) : defaultProvider;
					
					putEntry(new InjectorEntry(sourceType, provider));
				}
			}
			
			@Override
			public void asSingleton()
			{
				if(toType != null)
					satisfyProvides(toType);
				
				// One SingletonProvider wraps the destination, so
				// bind(A).and(B).to(C).asSingleton() makes A and B resolve to the same C object.
				// Without a destination, each source type gets a separate singleton.
				Provider<?> defaultProvider = toProvider == null ? null : new SingletonProvider<>(toProvider);
				
				for(TN<?> sourceType : sourceTypes)
				{
					Provider<?> provider = defaultProvider == null ? new SingletonProvider<>(new ZeroArgsProvider<>(sourceType.getRawType())) : defaultProvider;
					
					putEntry(new InjectorEntry(sourceType, provider));
				}
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder to(Class<? extends Q> destinationType)
			{
				return to(TN.of(destinationType));
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder to(TN<? extends Q> destinationType)
			{
				// Only one destination may be set, by whichever form of to is called first.
				if(toProvider != null)
					throw new IllegalBuildException("destination type/provider already defined");
				
				toType = destinationType;
				toProvider = new ZeroArgsProvider<>(destinationType.getRawType());
				
				return this;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder to(Provider<? extends Q> provider)
			{
				if(toProvider != null)
					throw new IllegalBuildException("destination type/provider already defined");
				
				toProvider = provider;
				
				return this;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public <Q> IBindingBuilder to(Object instance)
			{
				if(toProvider != null)
					throw new IllegalBuildException("destination type/provider already defined");
				
				toProvider = new InstanceProvider<Q>(instance);
				
				return this;
			}			
			
			// Unlike the to methods, an existing destination is kept silently instead of causing a
			// throw.
			@Override
			public <T> IBindingBuilder toAndCheckIfExisted(Object destination) {
				
				
				if(toProvider != null)
					return this;
				
				toProvider = new InstanceProvider<T>(destination);
				
				return this;
			}
		};
	}
	
	@Override
	public void dispose()
	{
		// Runs only once. Afterwards the registry is empty, so a child falls back to its parent
		// for every type.
		if(disposed)
			return;
		
		disposed = true;
		
		for(List<InjectorEntry> entries : entries.values())
		{
			for(InjectorEntry entry : entries)
			{
				if(disposeSingletons &&
						entry.provider instanceof SingletonProvider<?> &&
						((SingletonProvider<?>)entry.provider).hasInstance())
				{
					// hasInstance was checked first, so this returns the stored object instead of
					// creating one.
					Object singleton = entry.provider.createInstance(this);
					
					if(singleton != this && singleton instanceof IDisposable)
						((IDisposable)singleton).dispose();
				}
				
				entry.provider.dispose();
			}
		}

		entries.clear();
	}
	
	@Override
	public <T> List<T> getAllInstances(Class<T> instanceType)
	{
		return getAllInstances(TN.of(instanceType));
	}
	
	@Override
	public <T> List<T> getAllInstances(TN<T> instanceType)
	{
		Exceptional<List<T>> res = getInstancesWithoutThrowUnsatisfied(instanceType);
		
		if(!res.hasValue())
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + instanceType + "'", res.exception());
		
		return res.value();
	}
	
	@Override
	public List<TN<?>> getDefinitions()
	{
		// Lists only this injector's own bound types, copied into a new list; parent bindings are
		// not included.
		List<TN<?>> types = new ArrayList<>();
		
		types.addAll(entries.keySet());
		
		return types;
	}
	
	
	public boolean getDisposeSingletons()
	{
		return disposeSingletons;
	}
	
	@Override
	public <T> T getInstance(Class<T> instanceType)
	{
		return getInstance(TN.of(instanceType));
	}
	
	/**
	 * <b>this method must be used with care</b>
	 * it will fail if tries to inject a type
	 * which declaration could not be found in this
	 * injector and or its parents. Also in case
	 * of a type that is neither an {@linkplain Injector interface}
	 * nor an {@linkplain Injector abstract class} the
	 * type will be instantiated using its
	 * {@linkplain Constructor default constructor}
	 * and this action could fail for a variety of reasons
	 * including but not limited the non {@linkplain AccessibleObject#setAccessible(boolean) accessible}
	 * or the {@linkplain Constructor default constructor} no
	 * being declared
	 *
	 */
	@Override
	public <T> T getInstance(TN<T> instanceType)
	{
		Exceptional<T> res = getInstanceWithoutThrowUnsatisfied(instanceType);
		
		if(!res.hasValue())
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + instanceType + "'", res.exception());
		
		return res.value();
	}
	
	/**
	 * create an empty injector, setting this injector as its parent. So getter methods/functions
	 * will populate elements from this injector if the given type is not found in the generated one.
	 */
	@Override
	public IInjector inherit()
	{
		// The child starts with only its own IInjector binding, so objects resolved through the
		// child receive the child when they inject IInjector.
		Injector inj = new Injector();
		
		inj.parent = this;
		
		return inj;
	}
	
	@Override
	public <T> boolean isDefined(Class<T> instanceType)
	{
		return isDefined(TN.of(instanceType));
	}
	
	@Override
	public <T> boolean isDefined(TN<T> instanceType)
	{
		// Only this injector's own registrations count; a type bound in a parent, or one creatable
		// through its constructor, reports false.
		return entries.containsKey(instanceType);
	}
	
	@Override
	public void setDisposeSingletons(boolean dispose)
	{
		// Read only inside dispose, so it can be changed any time before that call.
		this.disposeSingletons = dispose;
	}
	
	@Override
	public <T> List<T> tryGetAllInstances(Class<T> instanceType)
	{
		return tryGetAllInstances(TN.of(instanceType));
	}
	
	@Override
	public <T> List<T> tryGetAllInstances(TN<T> instanceType)
	{
		return getInstancesWithoutThrowUnsatisfied(instanceType).value();
	}
	
	@Override
	public <T> T tryGetInstance(Class<T> instanceType)
	{
		return tryGetInstance(TN.of(instanceType));
	}
	
	@Override
	public <T> T tryGetInstance(TN<T> instanceType)
	{
		return getInstanceWithoutThrowUnsatisfied(instanceType).value();
	}
	
	private Predicate<Field> isInjectableField = new Predicate<Field>()
	{
		@Override
		public Boolean invoke(Field value)
		{
			return value.getAnnotation(Inject.class) != null;
		}
	};
	
	private Func<Field, InjectableField> injectableField = new Func<Field, InjectableField>()
	{
		@Override
		public InjectableField invoke(Field value)
		{
			return new InjectableField(value);
		}
	};
	
	private Predicate<Method> isInjectionCompletedMethod = new Predicate<Method>()
	{
		@Override
		public Boolean invoke(Method value)
		{
			// A method that takes parameters is ignored even when it carries the annotation.
			return value.getAnnotation(InjectCompleted.class) != null && (value.getParameterTypes() == null || value.getParameterTypes().length < 1);
		}
	};
	
	private Predicate<Method> isProvidesMethod = new Predicate<Method>()
	{
		@Override
		public Boolean invoke(Method value)
		{
			// The single parameter must be declared exactly as IInjector; a parameter typed
			// Injector does not match.
			return Modifier.isStatic(value.getModifiers()) &&
					value.getAnnotation(Provides.class) != null &&
					value.getParameterTypes() != null &&
					value.getParameterTypes().length == 1 &&
					value.getParameterTypes()[0] == IInjector.class;
		}
	};
	
	
	private static class InjectorEntry
	{
		public final TN<?> type;
		public final Provider<?> provider;
		
		public InjectorEntry(TN<?> type, Provider<?> provider)
		{
			this.type = type;
			this.provider = provider;
		}
	}
	
	/**
	 * The object taken from a provider before its fields are filled, plus flags telling the caller
	 * whether to mark it prepared and whether to skip filling.
	 */
	private static class Instance<T>
	{
		public final T instance;
		public final boolean singleton;
		public final boolean prepared;
		
		public Instance(T instance, boolean singleton, boolean prepared)
		{
			this.instance = instance;
			this.singleton = singleton;
			this.prepared = prepared;
		}
	}
	
	/**
	 * Builds a new object on every call through the declared no-argument constructor, and returns
	 * null after dispose.
	 */
	private static class ZeroArgsProvider<T> implements Provider<T>
	{
		private Class<? extends T> type;
		private boolean disposed;
		
		public ZeroArgsProvider(Class<? extends T> type)
		{
			this.type = type;
		}
		
		@Override
		public T createInstance(IInjector injector)
		{
			if(disposed)
				return null;
			
			Constructor<?> ctor = null;
			
			try
			{
				ctor = type.getDeclaredConstructor();
			}
			catch(NoSuchMethodException e)
			{
				throw new InjectorException("failed retrieving default class constructor");
			}
			
			// A private constructor is rejected unless the class itself is private, so only
			// private classes may hide their constructor.
			if(Modifier.isPrivate(ctor.getModifiers()) && !Modifier.isPrivate(type.getModifiers()))
				throw new InjectorException("non accessible default constructor or package private class");
			
			ctor.setAccessible(true);
			
			try
			{
				return (T)ctor.newInstance();
			}
			catch(Exception e)
			{
				throw new InjectorException("failed creating instance with default class constructor");
			}
		}
		
		@Override
		public void dispose()
		{
			disposed = true;
		}
	}
	
	/**
	 * Returns the same given object on every call; after dispose it drops the reference and
	 * returns null.
	 */
	private static class InstanceProvider<T> implements Provider<T>
	{
		private Object object;
		private boolean disposed;
		
		public InstanceProvider(Object object)
		{
			this.object = object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T createInstance(IInjector injector)
		{
			if(disposed)
				return null;
			
			return (T)object;
		}
		
		@Override
		public void dispose()
		{
			disposed = true;

			object = null;
		}
	}
	
	private static class ThrowCyclicProvider<T> implements Provider<T>
	{
		public ThrowCyclicProvider()
		{
		}

		@Override
		public T createInstance(IInjector injector)
		{
			throw new CyclicDependencyException("cyclic dependency found while getting instance");
		}
		
		@Override
		public void dispose()
		{
			//nothing to do here
		}
	}
	
	private static class InjectableField
	{
		public final Field field;
		
		private boolean list;
		private boolean optional;
		private Type listType;
		
		public InjectableField(Field field)
		{
			this.field = field;
			
			Inject inject = this.field.getAnnotation(Inject.class);
			
			if(inject == null)
				return;
			
			this.optional = inject.optional();
			
			if(!inject.listInjection())
				return;
			
			// Example: a List<Foo> field gives listType Foo. A List<T> field, a raw List field or
			// an ArrayList<Foo> field throws here instead, during the first fill of the declaring
			// class.
			if(this.field.getGenericType() instanceof ParameterizedType)
			{
				ParameterizedType type = (ParameterizedType)this.field.getGenericType();
				
				if(type.getRawType() == List.class)
				{
					Type typeVar = type.getActualTypeArguments()[0];
					
					if(!(typeVar instanceof TypeVariable<?>))
					{
						this.listType = typeVar;
						this.list = true;
					}
				}
			}
			
			if(!this.list)
				throw new IllegalBuildException("invalid definition for list injection, it should be a List<TYPE> where TYPE is defined and not a type variable");
		}
		
		private Type getListType()
		{
			return listType;
		}
		
		public boolean isListInjection()
		{
			return list;
		}
		
		public boolean isOptional()
		{
			return optional;
		}
	}
	
	/**
	 * The base provider runs on the first call; later calls return the stored object. The lock
	 * makes concurrent first calls share one creation. A null result is not kept, so the base
	 * provider is asked again next time.
	 */
	private static class SingletonProvider<T> implements Provider<T>
	{
		private Provider<T> baseProvider;
		private Object lock;
		private boolean disposed;
		private T instance;
		
		public SingletonProvider(Provider<T> baseProvider)
		{
			this.baseProvider = baseProvider;
			this.lock = new Object();
		}

		@Override
		public T createInstance(IInjector injector)
		{
			if(disposed)
				return null;
			
			synchronized (lock)
			{
				if(instance != null)
					return instance;
				
				instance = baseProvider.createInstance(injector);
				
				return instance;
			}
		}
		
		@Override
		public void dispose()
		{
			// Once disposed is set, later calls return null instead of rebuilding the object.
			disposed = true;
			
			baseProvider.dispose();
			
			instance = null;
		}
		
		public boolean hasInstance()
		{
			return instance != null;
		}
	}
	
	public static class IllegalBuildException extends RuntimeException
	{
		private static final long serialVersionUID = -1470398073838430256L;
		
		public IllegalBuildException(String msg)
		{
			super(msg);
		}

		public IllegalBuildException(String msg, Exception e)
		{
			super(msg, e);
		}
	}

	/**
	 * Thrown by the public getters when a required dependency cannot be resolved, wrapping the
	 * underlying cause.
	 */
	public static class UnsatisfiedInjectionException extends RuntimeException
	{
		private static final long serialVersionUID = -8937849898954517474L;
		
		public UnsatisfiedInjectionException()
		{
			super();
		}

		public UnsatisfiedInjectionException(String msg)
		{
			super(msg);
		}
		
		public UnsatisfiedInjectionException(String msg, Exception e)
		{
			super(msg, e);
		}
	}

	public static class InjectorException extends RuntimeException
	{
		private static final long serialVersionUID = -7218086800901103585L;
		
		public InjectorException()
		{
			super();
		}

		public InjectorException(String msg)
		{
			super(msg);
		}
		
		public InjectorException(String msg, Exception e)
		{
			super(msg, e);
		}
	}

	/**
	 * When a cycle is found during a nested field lookup, callers receive this wrapped in
	 * InjectorException inside UnsatisfiedInjectionException.
	 */
	public static class CyclicDependencyException extends RuntimeException
	{
		private static final long serialVersionUID = 8684259160878840829L;
		
		public CyclicDependencyException()
		{
			super();
		}

		public CyclicDependencyException(String msg)
		{
			super(msg);
		}
	}
}
