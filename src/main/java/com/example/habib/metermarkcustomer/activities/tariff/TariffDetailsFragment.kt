/*
 * Lists tariffs taken from a TariffDetailsVM that is scoped to the host activity. onCreate gets
 * the view model from the activity's ViewModelProvider, so other fragments of that activity share
 * the same instance. onViewCreated attaches a TariffDetailsAdapter over the fragment's own mutable
 * list. It then observes tariffDetailsLiveData and copies each emitted list into that list before
 * redrawing. The adapter holds a reference to this list, so it has to be changed in place and
 * never reassigned.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.Tariff

class TariffDetailsFragment : Fragment() {

    private lateinit var tariffDetailsVM: TariffDetailsVM
    private val tariffs = mutableListOf<Tariff>()

    private lateinit var adapter :  TariffDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached. onCreate runs after attachment.
        tariffDetailsVM = ViewModelProvider(activity!!).get(TariffDetailsVM::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.fragment_tariff_details, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvTariffDetails).layoutManager = LinearLayoutManager(context)


        adapter = TariffDetailsAdapter(tariffs)

        requireView().findViewById<RecyclerView>(R.id.rvTariffDetails).adapter = adapter

        tariffDetailsVM.tariffDetailsLiveData.nonNullObserve(this){ _tariffs ->

            tariffs.clear()
            tariffs.addAll(_tariffs)
            adapter.notifyDataSetChanged()
        }


    }
}
