/*
 * The constructor builds the target binding once and then calls setDataContext, which replaces the
 * source binding for each new data context and pushes its value. update carries values from source
 * to target, and writeBack carries them from target to source. Both skip IBinding.noValue before
 * and after conversion. dispose ends both subscriptions and releases both bindings.
 */
package com.renrovo.commons.binding;

import android.os.Looper;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IBindingFactory;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;

import java.util.Locale;

/**
 * Keeps a target property equal to a source property: the value is set at once and again on each
 * change of the source, through the converter. Two-way associations also write the target's
 * changes back. A view target is always set on the main thread.
 */
public class BindingAssociation implements IBindingAssociation {
	private final BindingRequest request;
	private final IBindingFactory sourceFactory;
	private final ILogger logger;
	private final IBinding target;
	/**
	 * Replaced on each setDataContext, while the target stays the same for the whole life of the
	 * association.
	 */
	private IBinding source;
	private IDisposable sourceChanges;
	private IDisposable targetChanges;

	public BindingAssociation(BindingRequest request, IBindingFactory sourceFactory, IBindingFactory targetFactory, ILogger logger) {
		this.request = request;
		this.sourceFactory = sourceFactory;
		this.logger = logger;
		this.target = targetFactory.create(request.Target, request.Specification.TargetPath, false);
		// Asked for on every target: a bindable view makes the notifications its setters raise here.
		IObservable<Object> targetNotifications = target.changes();
		// Only two-way bindings listen to the target, so a one-way association never writes into
		// the source.
		if (request.Specification.TwoWays)
			targetChanges = targetNotifications.subscribe(new Observer<Object>() {
				@Override public void onNext(Object value) {
					writeBack(value);
				}
			});
		setDataContext(request.Source);
	}

	@Override
	public synchronized void setDataContext(Object dataContext) {
		// The old subscription and binding are released first, so the previous data context no
		// longer drives the target.
		if (sourceChanges != null)
			sourceChanges.dispose();
		if (source != null)
			source.dispose();
		source = sourceFactory.create(dataContext, request.Specification.SourcePath, request.Specification.TwoWays);
		sourceChanges = source.changes().subscribe(new Observer<Object>() {
			@Override public void onNext(Object value) {
				update();
			}
		});
		update();
	}

	private void update() {
		Object value = source.getValue();
		// noValue means the source has nothing to give, so the target keeps its current value.
		if (value == IBinding.noValue)
			return;
		BindingSpecification spec = request.Specification;
		// The converter is told the target's value type, the spec's parameter and the default
		// locale.
		final Object converted = spec.Converter == null ? value
				: spec.Converter.convert(value, target.getValueType(), spec.ConverterParameter, Locale.getDefault());
		if (converted == IBinding.noValue)
			return;
		// update is called from the source's change notifications on any thread. A view target set
		// off the main thread is therefore posted to the view and applied later, in posting order.
		if (request.Target instanceof View && Looper.myLooper() != Looper.getMainLooper())
			((View) request.Target).post(new Runnable() {
				@Override public void run() {
					target.setValue(converted);
				}
			});
		else
			target.setValue(converted);
	}

	private synchronized void writeBack(Object value) {
		BindingSpecification spec = request.Specification;
		// convertBack uses the source's value type, mirroring update.
		Object converted = spec.Converter == null ? value
				: spec.Converter.convertBack(value, source.getValueType(), spec.ConverterParameter, Locale.getDefault());
		if (converted != IBinding.noValue)
			source.setValue(converted);
	}

	@Override
	public synchronized void dispose() {
		if (sourceChanges != null)
			sourceChanges.dispose();
		if (targetChanges != null)
			targetChanges.dispose();
		if (source != null)
			source.dispose();
		target.dispose();
		logger.verbose("binding '" + request.Specification.TargetPath + "' released");
	}
}
