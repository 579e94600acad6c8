/*
 * Shows the list of numbered images in a RecyclerView and lets each row delete itself. The adapter
 * holds the very ArrayList that MainActivity keeps in its static mExampleList, so a removal here
 * changes the activity's list too. After a delete, the remaining rows are relabelled 1..N and the
 * new count is written to "opciones11". MainActivity.Actualizar then rewrites the stored images,
 * so each label, list index and "aN" key stay in step.
 */
package com.utils.firescript.wallpaperplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> {
    /**
     * Held by reference, not copied; MainActivity passes its own static list, so both sides see
     * every add, remove and set.
     */
    private ArrayList<ExampleItem> mExampleList;
    /**
     * Set in each onCreateViewHolder from the parent; the click handler casts it to MainActivity.
     */
    private Context context;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewLine1;
        public ImageView imagen;
        public Button button;
        private static SharedPreferences prefs;



        public ExampleViewHolder(View itemView) {
            super(itemView);

            // The three views of the example_item layout are looked up once per holder, so binding
            // does not search the view tree again.
            mTextViewLine1 = itemView.findViewById(R.id.textview_line1);
            imagen = itemView.findViewById(R.id.imagen);
            button = itemView.findViewById(R.id.button);

        }
    }

    public ExampleAdapter(ArrayList<ExampleItem> mExampleList) {
        this.mExampleList = mExampleList;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.example_item, parent, false);
        context = parent.getContext();
        ExampleViewHolder evh = new ExampleViewHolder(v) ;
        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, final int position) {
        // The click handler below removes the row at the holder's current adapter position, which
        // stays right after other rows were deleted and before this one is bound again.
        final ExampleItem currentItem = mExampleList.get(position);

        holder.imagen.setImageBitmap(currentItem.getImagen());
        holder.mTextViewLine1.setText(currentItem.getLine1());
        // Binding a recycled holder installs a new listener in place of the old one, so the
        // handler always acts on this holder.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                // getAdapterPosition gives -1 when the row has no position; remove(-1) then throws
                // IndexOutOfBoundsException, which the catch below logs.
                int adapterPosition = holder.getAdapterPosition();
                mExampleList.remove(adapterPosition);
                MainActivity.mAdapter.notifyItemRemoved(adapterPosition);

            int mNumero = 0;
            if (MainActivity.mAdapter != null && MainActivity.mExampleList != null) {
                mNumero = MainActivity.mAdapter.getItemCount();
            }
            // Renumber the remaining items starting at 1
            for (int i = 0; i < mNumero; i++) {
                // Each item is replaced by a new one with label i + 1 and the same bitmap;
                // deleting row 2 of 4 leaves labels 1, 3, 4, which become 1, 2, 3.
                String name = String.valueOf(i + 1);
                Bitmap imagen = mExampleList.get(i).getImagen();
                mExampleList.set(i, new ExampleItem(name, imagen));
                MainActivity.mAdapter.notifyItemChanged(i);
            }
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                // Runs even when the removal threw, so the saved count is the current list size
                // either way.
                SharedPreferences prefs = context.getSharedPreferences("opciones11", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // After deleting one of 4 rows this is 3; onCreate reads it to know how many "aN"
                // entries to load.
                int nuemero = getItemCount();
                editor.putString("opciones11", String.valueOf(nuemero));
                // commit writes synchronously, so the count is stored before Actualizar rewrites
                // the images.
                editor.commit();
                // Actualizar runs on the activity showing this list, and rewrites the saved images.
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.Actualizar();

            }
        });
    }


    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
