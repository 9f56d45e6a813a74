/*
 * Abstract data-binding class for the multivideo fragment layout. It exposes the root
 * BackAwareConstraintLayout, two guidelines and four FrameLayout slots as fields, holds the state
 * and handlers variables, and provides static inflate and bind factories. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.diva_fragment_multivideo, which hands
 * construction to the data-binding mapper. The concrete subclass implements the setters and the
 * view updates.
 */
package com.renrovo.divaandroidlib.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.ui.BackAwareConstraintLayout;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadViewModel;

public abstract class DivaFragmentMultivideoBinding extends ViewDataBinding {
  @NonNull
  public final BackAwareConstraintLayout backAwareConstraintLayout;
  @NonNull
  public final Guideline divaGuidelineHorizontal;
  @NonNull
  public final Guideline divaGuidelineVertical;
  @NonNull
  public final FrameLayout first;
  @NonNull
  public final FrameLayout fourth;
  @NonNull
  public final FrameLayout second;
  @NonNull
  public final FrameLayout third;
  /**
   * Written by the subclass setters and read back by the getters; either may be null.
   */
  protected DivaFragmentQuadViewModel.State mState;
  protected DivaFragmentQuadViewModel mHandlers;

  /**
   * The views arrive already located by the subclass, in this parameter order; only the references
   * are stored here.
   */
  protected DivaFragmentMultivideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackAwareConstraintLayout backAwareConstraintLayout, Guideline divaGuidelineHorizontal,
      Guideline divaGuidelineVertical, FrameLayout first, FrameLayout fourth, FrameLayout second,
      FrameLayout third) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backAwareConstraintLayout = backAwareConstraintLayout;
    this.divaGuidelineHorizontal = divaGuidelineHorizontal;
    this.divaGuidelineVertical = divaGuidelineVertical;
    this.first = first;
    this.fourth = fourth;
    this.second = second;
    this.third = third;
  }

  /**
   * Abstract so the subclass can mark the binding dirty and schedule a rebind when the state
   * changes.
   */
  public abstract void setState(@Nullable DivaFragmentQuadViewModel.State state);

  @Nullable
  public DivaFragmentQuadViewModel.State getState() {
    return mState;
  }

  public abstract void setHandlers(@Nullable DivaFragmentQuadViewModel handlers);

  @Nullable
  public DivaFragmentQuadViewModel getHandlers() {
    return mHandlers;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated root is added to root.
   */
  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DivaFragmentMultivideoBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.diva_fragment_multivideo, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so no parent supplies layout parameters.
   */
  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DivaFragmentMultivideoBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.diva_fragment_multivideo, null, false, bindingComponent);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static DivaFragmentMultivideoBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DivaFragmentMultivideoBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DivaFragmentMultivideoBinding)android.databinding.ViewDataBinding.<DivaFragmentMultivideoBinding>bind(bindingComponent, view, R.layout.diva_fragment_multivideo);
  }
}
