/*
 * Lists Contacts with name and phone, narrows them by a search string, and opens a details screen
 * on tap. arrayList is what is shown and is the very list the caller passed in; arraylist_ is a
 * full copy made in the constructor and is the source every filter call rebuilds from. filter
 * clears arrayList, refills it with the matches and then asks RecyclerView to redraw, so the
 * caller's list changes too. selected_usersList and recyclerView are stored at construction.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Contacts;
import com.BrimeDex.activity.Directory_details_Activity;

import java.util.ArrayList;
import java.util.Locale;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder> implements Filterable {
    public ArrayList<Contacts> arrayList = new ArrayList<>();
    public ArrayList<Contacts> selected_usersList = new ArrayList<>();
    /**
     * Holds every contact present at construction; filter only reads it, so clearing the displayed
     * list loses nothing.
     */
    public ArrayList<Contacts> arraylist_;
    Activity activity;
    Context context, mContext;
    RecyclerView recyclerView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, phone, alpha_set;
        public ImageView img_check;
        public LinearLayout ln_contact, ln_list_items;

        public MyViewHolder(View view) {
            super(view);
            alpha_set = view.findViewById(R.id.alpha_set);
            title = view.findViewById(R.id.tv_contact_name);
            phone = view.findViewById(R.id.tv_contact_number);
            img_check = view.findViewById(R.id.img_check_invite);
            ln_contact = view.findViewById(R.id.ln_contect);
            ln_list_items = view.findViewById(R.id.ll_listitem);
        }
    }

    /**
     * Matching is a case-insensitive substring test on name or phone, using the default locale.
     * For example, "ab" keeps a contact named "Abel" and any phone containing "ab", while an empty
     * string restores all contacts. charText and every contact's name and phone must be non-null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The displayed list is emptied first because it is rebuilt from scratch out of
        // arraylist_.
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Contacts wp : arraylist_) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.getPhone().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // A full refresh is used because both the count and the position of any row may have
        // changed.
        notifyDataSetChanged();
    }

    public MultiSelectAdapter(Activity activity, ArrayList<Contacts> data_item, ArrayList<Contacts> selected_usersList, RecyclerView recyclerView) {
        // context has not been assigned at this point; activity is set again from the parameter
        // below, so the listener uses the activity passed in.
        this.activity = (Activity) context;
        mContext = context;
        this.selected_usersList = selected_usersList;
        this.recyclerView = recyclerView;
        this.arrayList = data_item;
        this.activity = activity;

        // A separate list, so clearing arrayList in filter does not remove entries from this one.
        this.arraylist_ = new ArrayList<Contacts>();
        this.arraylist_.addAll(data_item);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_veiw, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(arrayList.get(position).getName());
        holder.phone.setText(arrayList.get(position).getPhone());
        // The intent carries no extras, so the details screen is not told which contact was
        // tapped.
        holder.ln_list_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Directory_details_Activity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the rows left after the latest filter.
        return arrayList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
