/*
 * Hosts a feed screen as a child fragment inside a pager page, and creates that child only when
 * the view is built with eager loading set or when loadFragment is called. Pager selection events
 * and reload requests are passed on to the child if it is a BaseFeedView. Each item the child
 * emits on its feedUpdates is relayed as true through one PublishSubject, so outside listeners
 * keep one stream even when the child changes. Subscriptions are kept in one CompositeDisposable,
 * which is cleared on deselect and on view teardown and rebuilt on select or view creation.
 */
package com.renrovo.android.ottframework.ui.base.screens.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.interactors.FeedFragmentCreator
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import org.kodein.di.KodeinAware
import org.kodein.di.android.support.kodein
import org.kodein.di.generic.instance

class FeedPlaceholderFragment : Fragment(), KodeinAware, PagerEventListener {

    override val kodein by kodein()

    companion object {
        private const val KEY_CHILD_ARGUMENTS = "CHILD_ARGUMENTS"
        const val KEY_EAGER_LOAD = "EAGER_LOAD"

        fun newInstance(childArguments: Bundle, eagerLoad: Boolean = false) = FeedPlaceholderFragment().apply {
            arguments = Bundle().apply {
                putBundle(KEY_CHILD_ARGUMENTS, childArguments)
                putBoolean(KEY_EAGER_LOAD, eagerLoad)
            }
        }
    }

    private val feedFragmentCreator: FeedFragmentCreator by instance()
    /**
     * Throws if the arguments have no child bundle, so instances should be built with newInstance.
     */
    private val childArguments: Bundle
        get() = arguments?.getBundle(KEY_CHILD_ARGUMENTS)!!
    private val disposable = CompositeDisposable()
    private val feedFragment: BaseFeedView<*, *, *>?
        get() = currentFragment as? BaseFeedView<*, *, *>
    private val currentFragment: Fragment?
        get() = childFragmentManager.findFragmentById(R.id.page_placeholder_container)
    /**
     * The subject is handed out directly, so subscribers stay attached when the child is replaced,
     * and every value is true.
     */
    private val feedUpdateSubject: PublishSubject<Boolean> = PublishSubject.create()

    val feedUpdates: Observable<Boolean>
        get() = feedUpdateSubject

    /**
     * Reads the same "URL" key that OttWebView.newInstance writes into its arguments.
     */
    override val url: String?
        get() = childArguments.getString("URL")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_page_placeholder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A child can already be in the container here, for example one kept across view
        // recreation, so its updates are relayed before any new load.
        feedFragment?.let { subscribeToUpdates(it) }
        arguments?.apply {
            if (getBoolean(KEY_EAGER_LOAD)) {
                loadFragment()
            }
        }
    }

    fun loadFragment() {
        // This check stops repeated calls from adding a second child to the container.
        if (currentFragment == null) {
            val childFragment = feedFragmentCreator
                    .createFragment(childArguments)
                    .also { subscribeToUpdates(it) }
            childFragmentManager.beginTransaction()
                    .add(R.id.page_placeholder_container, childFragment)
                    .commit()
        }
    }

    override fun onSelect() {
        feedFragment?.let {
            // Clearing first stops a second subscription to the same child when select follows
            // view creation without a deselect in between.
            disposable.clear()
            subscribeToUpdates(it)
        }
        feedFragment?.onSelect()
    }

    override fun onDeselect() {
        disposable.clear()
        feedFragment?.onDeselect()
    }

    override fun reloadFeed() {
        feedFragment?.reloadFeed()
    }

    override fun reloadFeed(url: String) {
        feedFragment?.reloadFeed(url)
    }

    override fun onDestroyView() {
        disposable.clear()
        super.onDestroyView()
    }

    private fun subscribeToUpdates(feedView: BaseFeedView<*, *, *>) {
        val disposable = feedView
                .feedUpdates
                .subscribe { feedUpdateSubject.onNext(true) }

        this.disposable.add(disposable)
    }
}
