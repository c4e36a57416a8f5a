/*
 * Generic RecyclerView adapter that inflates one layout resource for every row. Filling each row
 * is delegated to onBind, which runs with the row view as receiver and gets the position and item.
 * The list is kept by reference, so later changes show only after the adapter is notified.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter<T>(
        context: Context,
        private val layoutRes: Int,
        private val items: ArrayList<T>,
        private val onBind: View.(position: Int, item: T) -> Unit
) : RecyclerView.Adapter<ItemAdapter<T>.ItemViewHolder>() {

        private val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItemCount(): Int {
                return items.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                // position indexes items directly and must stay below items.size.
                onBind(holder.view, position, items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself; parent
                // supplies layout params only.
                val view = inflater.inflate(layoutRes, parent, false)
                return ItemViewHolder(view)
        }

        inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
