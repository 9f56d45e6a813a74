/*
 * Concrete binding that lays out up to four video slots from a DivaFragmentQuadViewModel.State.
 * setState stores the state, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x4.
 * executeBindings later takes and clears the flags. When either bit is set, it reads the zoomed
 * index, selected index and engine list. It then computes guideline positions through
 * DivaFragmentQuadLayoutUtils, sets the first slot's bottom constraint and gives each slot a
 * highlight or transparent background. Flag access is synchronized on the binding itself.
 */
package com.renrovo.divaandroidlib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.renrovo.divaandroidlib.BR;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.ui.BackAwareConstraintLayout;
import com.renrovo.divaandroidlib.ui.BindingAdapters;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadLayoutUtils;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadViewModel;

import java.util.List;

public class DivaFragmentMultivideoBindingImpl extends DivaFragmentMultivideoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4 before any
     * binding runs.
     */
    private long mDirtyFlags = -1;

    public DivaFragmentMultivideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the seven views of the layout into an array, in the order the
        // private constructor indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DivaFragmentMultivideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 1 is the vertical guideline and index 2 the horizontal one, and the slots first,
        // second, third and fourth sit at 3 to 6, so the field order differs from the array order.
        super(bindingComponent, root, 0
            , (BackAwareConstraintLayout) bindings[0]
            , (Guideline) bindings[2]
            , (Guideline) bindings[1]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[5]
        );
        // The tags used to locate the views are cleared once the references are held. setRootTag
        // then tags the root with this binding, and invalidateAll schedules the first full bind.
        this.backAwareConstraintLayout.setTag(null);
        this.divaGuidelineHorizontal.setTag(null);
        this.divaGuidelineVertical.setTag(null);
        this.first.setTag(null);
        this.fourth.setTag(null);
        this.second.setTag(null);
        this.third.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means everything must be rebound; executeBindings treats it the same as
                // a state change through the 0x5 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown variable ids return false, so the caller can tell that this binding has no such
        // variable.
        boolean variableSet = true;
        if (BR.state == variableId) {
            setState((DivaFragmentQuadViewModel.State) variable);
        }
        else if (BR.handlers == variableId) {
            setHandlers((DivaFragmentQuadViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(@Nullable DivaFragmentQuadViewModel.State state) {
        this.mState = state;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }
    @Override
    public void setHandlers(@Nullable DivaFragmentQuadViewModel handlers) {
        // Only stores the reference: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mHandlers = handlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0 in the constructor), so
        // no field change calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setState arriving during this pass
        // marks a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DivaFragmentQuadViewModel.State state = mState;
        int zoomedIndex = 0;
        int selectedIndex = 0;
        List<DivaEngine> engines = null;
        boolean selectedOnFirst = false;
        boolean selectedOnSecond = false;
        boolean selectedOnThird = false;
        boolean selectedOnFourth = false;
        int firstBottomToBottomOf = 0;
        float divaGuidelineVerticalGuidePercent = 0;
        float divaGuidelineHorizontalGuidePercent = 0;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null state leaves zoomed index 0, selected index 0 and no engines. The first slot
            // then counts as selected but, being the zoomed one, is not highlighted, so all four
            // backgrounds become transparent.
            if (state != null) {
                zoomedIndex = state.getZoomedIndex();
                engines = state.getEngines();
                selectedIndex = state.getSelectedIndex();
            }

            divaGuidelineVerticalGuidePercent = DivaFragmentQuadLayoutUtils.guidelineVerticalPercent(zoomedIndex);

            selectedOnFirst = selectedIndex == 0;
            selectedOnFourth = selectedIndex == 3;
            selectedOnThird = selectedIndex == 2;
            selectedOnSecond = selectedIndex == 1;
            // The bits ORed below are never stored back into mDirtyFlags. They only record, on the
            // local copy, which branch each slot took, and the highlight tests after this block
            // read them.
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedOnFirst) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedOnFourth) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedOnThird) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedOnSecond) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

            // A null engine list counts as zero engines when choosing the horizontal guideline
            // position.
            int engineCount = engines != null ? engines.size() : 0;
            divaGuidelineHorizontalGuidePercent = DivaFragmentQuadLayoutUtils.guidelineHorizontalPercent(zoomedIndex, engineCount);

            boolean threeEngines = engineCount == 3;
            if((dirtyFlags & 0x5L) != 0) {
                if(threeEngines) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // with three engines the first view is not bounded by the horizontal guideline
            firstBottomToBottomOf = threeEngines ? 0 : R.id.diva_guideline_horizontal;
        }

        // a view is highlighted when it is selected and not the zoomed one
        boolean highlightFourth = (dirtyFlags & 0x40L) != 0 && zoomedIndex != 3;
        // Example: selected index 2 with zoomed index 0 sets 0x10 above, so highlightThird is true
        // and the third slot gets diva_selected_multivideo. With zoomed index 2 it stays
        // transparent.
        boolean highlightThird = (dirtyFlags & 0x10L) != 0 && zoomedIndex != 2;
        boolean highlightSecond = (dirtyFlags & 0x10000L) != 0 && zoomedIndex != 1;
        boolean highlightFirst = (dirtyFlags & 0x1000L) != 0 && zoomedIndex != 0;

        int divaFirstViewZoomedBgColor = 0;
        int divaSecondViewZoomedBgColor = 0;
        int divaFourthViewZoomedBgColor = 0;
        int divaThirdViewZoomedBgColor = 0;
        // When neither 0x1 nor 0x4 is set, none of the branch bits exist. Every highlight test
        // above is then already false, and this block and the view updates below are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            highlightThird = selectedOnThird ? highlightThird : false;
            highlightFourth = selectedOnFourth ? highlightFourth : false;
            highlightFirst = selectedOnFirst ? highlightFirst : false;
            highlightSecond = selectedOnSecond ? highlightSecond : false;
            if((dirtyFlags & 0x5L) != 0) {
                if(highlightThird) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(highlightFourth) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(highlightFirst) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(highlightSecond) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            // Each colour resource is resolved for its own view. Only one of the four selectedOn
            // flags can be true, so at most one slot receives the highlight colour.
            divaThirdViewZoomedBgColor = getColorFromResource(this.third, highlightThird ? R.color.diva_selected_multivideo : R.color.transparent);
            divaFourthViewZoomedBgColor = getColorFromResource(this.fourth, highlightFourth ? R.color.diva_selected_multivideo : R.color.transparent);
            divaFirstViewZoomedBgColor = getColorFromResource(this.first, highlightFirst ? R.color.diva_selected_multivideo : R.color.transparent);
            divaSecondViewZoomedBgColor = getColorFromResource(this.second, highlightSecond ? R.color.diva_selected_multivideo : R.color.transparent);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The view updates run only on a state change or full rebind, as one batch after all
            // values have been computed.
            BindingAdapters.setLayoutConstraintGuideBegin(this.divaGuidelineHorizontal, divaGuidelineHorizontalGuidePercent);
            BindingAdapters.setLayoutConstraintGuideBegin(this.divaGuidelineVertical, divaGuidelineVerticalGuidePercent);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.first, android.databinding.adapters.Converters.convertColorToDrawable(divaFirstViewZoomedBgColor));
            BindingAdapters.setLayoutConstraintBottomToBottomOf(this.first, firstBottomToBottomOf);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.fourth, android.databinding.adapters.Converters.convertColorToDrawable(divaFourthViewZoomedBgColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.second, android.databinding.adapters.Converters.convertColorToDrawable(divaSecondViewZoomedBgColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.third, android.databinding.adapters.Converters.convertColorToDrawable(divaThirdViewZoomedBgColor));
        }
    }
}
