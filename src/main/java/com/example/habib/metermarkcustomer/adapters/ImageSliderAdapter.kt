/*
 * Feeds an image slider with one page per string in the list, loading each image with Picasso into
 * a single ImageView per page.
 */
package com.example.habib.metermarkcustomer.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.example.habib.metermarkcustomer.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso

class ImageSliderAdapter(private val imageList: List<String>) :
    SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val inflate: View = LayoutInflater.from(parent.context).inflate(R.layout.row_slider_image, null)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // fit() waits until the ImageView is measured and scales to its size, and centerCrop fills
        // it by cropping the overflow.
        Picasso.get().load(imageList[position]).fit().centerCrop().into(viewHolder.imageView)
    }

    override fun getCount(): Int {
        return imageList.size
    }

    inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.iVSliderItem)

    }
}
