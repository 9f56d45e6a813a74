/*
 * Fragment that lists principal partners in a vertical RecyclerView and sets a translated screen
 * title. The presenter and its router are built in initPresenter from the host activity. Data
 * reaches the list only through showPrinciplePartners, which hands the list to the adapter.
 */
package com.renrovo.android.pgatour.screens.partners

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersItem
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R

class PrincliplePartnersView: BaseView<PrincliplePartnersView, PrincliplePartnersPresenter, PrincliplePartnersRouter>() {

    override val contentLayoutID = R.layout.fragment_principle_partners

    /**
     * Created once per fragment instance, so it outlives each view and keeps the last partners
     * list when the view is rebuilt.
     */
    private var principlePartnersAdapter: PrinciplePartnersAdapter = PrinciplePartnersAdapter()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.principle_partners_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = principlePartnersAdapter
        }

        setTitle()
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so clearing it here drops the link between the
        // adapter and the RecyclerView being destroyed.
        view?.findViewById<RecyclerView>(R.id.principle_partners_recycler_view)?.adapter = null
        super.onDestroyView()
    }

    private fun setTitle() {
        // Skipped when the fragment has no context; the string resource is passed through the
        // translator before it becomes the title.
        context?.let {
            setTitle(translator.apply(it.getString(R.string.principal_partners_mobile)))
        }
    }

    fun showPrinciplePartners(partners: List<PrinciplePartnersItem>) {
        // Replaces the adapter's whole list; an empty list leaves the screen with no rows.
        principlePartnersAdapter.partners = partners
    }

    companion object {
        @JvmStatic
        fun getInstance(): PrincliplePartnersView =
                PrincliplePartnersView()
    }
    override fun initPresenter(): PrincliplePartnersPresenter {
        // Requires the fragment to be attached to a BaseActivity; any other host, or none, makes
        // this cast throw.
        val dispatcher = activity as BaseActivity
        val router =
                PrincliplePartnersRouter(dispatcher)

        // Kept in the presenter field as well as returned.
        presenter =
                PrincliplePartnersPresenter(this, router)

        return presenter
    }
}
