/*
 * Turns each News entry into a row, with the header as plain text and the message rendered as HTML
 * in a WebView. It only reads the list it is given; the caller owns that list and changes it in
 * place, and getItemCount follows its current size.
 */
package com.example.habib.metermarkcustomer.activities.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.News

class NewsAdapter(private val newsList: List<News>) :
    RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvHeader: TextView = view.findViewById(R.id.tvHeader)
        var tvBody: WebView = view.findViewById(R.id.tvBody)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val news = newsList[position]
        holder.tvHeader.text = news.header
        // With no base URL, the message is loaded as UTF-8 HTML and any relative links in it have
        // no base to resolve against.
        holder.tvBody.loadDataWithBaseURL(
            null,
            news.message,
            "text/html",
            "UTF-8",
            null
        )
    }
}
