/*
 * Presents a filter screen over the directory with up to four member-type toggles, a city picker
 * built on a spinner, and a link to a separate local-area screen. When the screen opens,
 * selections are read from Directory_Fragment's static lists. They are edited in this activity's
 * own working lists and written back to those static lists only when Apply is tapped, after which
 * the screen closes. Clear All is the exception: it empties both the working and the static state
 * at once. Local areas are held in the static TempSelectedLocal_ArrayList, and onResume refreshes
 * their label each time the screen comes back to the front.
 */
package com.BrimeDex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.MaterialSpinner1;
import com.BrimeDex.fragments.Directory_Fragment;
import com.BrimeDex.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Search_Filter_Activity extends BaseActivity
{
    MaterialSpinner1 spinner_city;
    TextView clear_all;
    ImageView menu_back;
    LinearLayout member_all, member_l1, member_l2, member_l3, member_l4;
    Button apply_filter;
    TextView member_name1, member_name2, member_name3, member_name4;
    ImageView member_img1, member_img2, member_img3, member_img4;
    TextView selected_member, selected_local, selected_city;
    ArrayList<String> CitiesArrayList;
    ArrayList<String> MemberArrayList;
    /**
     * Working copy of the chosen member types. It starts as the committed types that match a shown
     * slot (see set_data), grows and shrinks with each toggle, and is copied to
     * Directory_Fragment.SelectedMember_ArrayList only on Apply.
     */
    public ArrayList<String> SelectedCities_ArrayList_;
    public ArrayList<String> SelectedMember_ArrayList_;

    /**
     * Working copy of the chosen local areas. Because it is public and static, it can be reached
     * without a reference to this activity. It is rebuilt from
     * Directory_Fragment.SelectedLocal_ArrayList in intilize and committed back on Apply.
     */
    public static ArrayList<String> TempSelectedLocal_ArrayList;
    public ArrayList<String> arrayList;


    LinearLayout local_lnr;

    /**
     * Minimum gap in milliseconds between accepted taps on the city label; see the selected_city
     * case in onClick.
     */
    long TAP_DELAY = 1000;
    private long lastTappedTimeInMillis = 0;

    /**
     * Number of member slots currently toggled on. It drives the "N Selected" label and must move
     * in step with member1 to member4 and SelectedMember_ArrayList_.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__filter_);

        // set status bar gradiant
        new Utils().setStatusBarGradiant(this);

        intilize();
    }

    /**
     * Binds the views and listeners and creates the working lists. It then copies the committed
     * filter state from Directory_Fragment into the widgets: member slots and their marks, the
     * city adapter and the city text. The lists are created fresh just above the clear calls, so
     * those calls find them already empty.
     */
    private void intilize()
    {
        spinner_city = findViewById(R.id.spinner_city);
        member_all = findViewById(R.id.member_all);

        member_l1 = findViewById(R.id.member_l1);
        member_l2 = findViewById(R.id.member_l2);
        member_l3 = findViewById(R.id.member_l3);
        member_l4 = findViewById(R.id.member_l4);

        apply_filter = findViewById(R.id.apply_filter);
        apply_filter.setOnClickListener(this);

        member_name1 = findViewById(R.id.member_name1);
        member_img1 = findViewById(R.id.member_img1);
        member_img1.setOnClickListener(this);

        member_name2 = findViewById(R.id.member_name2);
        member_img2 = findViewById(R.id.member_img2);
        member_img2.setOnClickListener(this);

        member_name3 = findViewById(R.id.member_name3);
        member_img3 = findViewById(R.id.member_img3);
        member_img3.setOnClickListener(this);

        member_name4 = findViewById(R.id.member_name4);
        member_img4 = findViewById(R.id.member_img4);
        member_img4.setOnClickListener(this);


        clear_all = findViewById(R.id.clear_all);
        clear_all.setOnClickListener(this);


        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(this);

        local_lnr = findViewById(R.id.local_lnr);
        selected_city = findViewById(R.id.selected_city);
        selected_local = findViewById(R.id.selected_local);
        selected_city.setOnClickListener(this);
        selected_member = findViewById(R.id.selected_member);

        arrayList = new ArrayList<String>();
        CitiesArrayList = new ArrayList<String>();
        SelectedCities_ArrayList_ = new ArrayList<String>();
        SelectedMember_ArrayList_ = new ArrayList<>();
        MemberArrayList = new ArrayList<String>();

        arrayList.clear();
        SelectedCities_ArrayList_.clear();
        CitiesArrayList.clear();

        SelectedMember_ArrayList_.clear();
        MemberArrayList.clear();

        // count starts from the committed selection size, and SelectMemberCount is reset to the
        // same number so both agree when the screen opens. Example: with two committed member
        // types, count is 2, so the first new toggle shows "3 Selected".
        count = Directory_Fragment.SelectedMember_ArrayList.size();
        Directory_Fragment.SelectMemberCount = count;

        selected_local.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("local_lnr", "-click-");

                // Opens the local-area screen. When this screen comes back, onResume rebuilds the
                // label from TempSelectedLocal_ArrayList.
                startActivity(new Intent(getApplicationContext(), FilterLocal.class));
            }
        });


        // A new list object is assigned each time the screen is created, so whatever the previous
        // visit left is replaced by the committed local areas.
        TempSelectedLocal_ArrayList = new ArrayList<String>();
        TempSelectedLocal_ArrayList.clear();
        if (Directory_Fragment.SelectedLocal_ArrayList.size() > 0)
        {
            TempSelectedLocal_ArrayList.addAll(Directory_Fragment.SelectedLocal_ArrayList);
        }

        if (Directory_Fragment.MemberType_ArrayList.size() > 0)
        {
            member_all.setVisibility(View.VISIBLE);
            // Every member type is added to MemberArrayList, but only indices 0 to 3 have a slot.
            // A fifth or later type is stored without being shown or selectable.
            for (int i = 0; i < Directory_Fragment.MemberType_ArrayList.size(); i++)
            {
                MemberArrayList.add("" + Directory_Fragment.MemberType_ArrayList.get(i));
                if (i == 0)
                {
                    member_l1.setVisibility(View.VISIBLE);
                    member_name1.setText("" + MemberArrayList.get(0));
                } else if (i == 1)
                {
                    member_l2.setVisibility(View.VISIBLE);
                    member_name2.setText("" + MemberArrayList.get(1));
                } else if (i == 2)
                {
                    member_l3.setVisibility(View.VISIBLE);
                    member_name3.setText("" + MemberArrayList.get(2));
                } else if (i == 3)
                {
                    member_l4.setVisibility(View.VISIBLE);
                    member_name4.setText("" + MemberArrayList.get(3));
                }
            }

            // With nothing committed, the member label keeps its text from the layout and set_data
            // is skipped, so all slots start unmarked.
            if (Directory_Fragment.SelectedMember_ArrayList.size() > 0)
            {
                if (count == 0)
                {
                    selected_member.setText("Select");
                } else
                {
                    selected_member.setText(count + " Selected");
                }
                set_data();
            }
        }

        if (Directory_Fragment.Cities_ArrayList.size() > 0)
        {
            // Passing id 1 makes the adapter's row click write the chosen city into selected_city.
            // The spinner only hosts the dropdown.
            spinner_city.setAdapter(new CustomSpinnerOption(getApplicationContext(), 1, R.layout.list_item, Directory_Fragment.Cities_ArrayList));
        }

        // A non-empty committed city is shown as the current choice; an empty one leaves the label
        // as laid out.
        if (!Directory_Fragment.CityName.equalsIgnoreCase(""))
        {
            selected_city.setText("" + Directory_Fragment.CityName);
        }
    }

    /**
     * Marks each shown slot whose type is in the committed selection, sets its flag and seeds
     * SelectedMember_ArrayList_ with it, so the working list holds the committed types in slot
     * order. Committed types with no slot here are left out of the working list, and therefore out
     * of the committed list after the next Apply.
     */
    private void set_data()
    {
        for (int i = 0; i < MemberArrayList.size(); i++)
        {
            String memberType = MemberArrayList.get(i);

            if (Directory_Fragment.SelectedMember_ArrayList.contains(memberType))
            {
                if (i == 0)
                {
                    member1 = true;
                    member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));

                    SelectedMember_ArrayList_.add(memberType);
                } else if (i == 1)
                {
                    member2 = true;
                    member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));

                    SelectedMember_ArrayList_.add(memberType);
                } else if (i == 2)
                {
                    member3 = true;
                    member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));

                    SelectedMember_ArrayList_.add(memberType);
                } else if (i == 3)
                {
                    member4 = true;
                    member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));

                    SelectedMember_ArrayList_.add(memberType);
                }
            }
        }
    }

    /**
     * Runs on first show and again after returning from FilterLocal, turning the size of
     * TempSelectedLocal_ArrayList into the label: 0 shows "Select", 3 shows "3 Selected".
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (TempSelectedLocal_ArrayList.size() == 0)
        {
            selected_local.setText("Select");
        } else
        {
            int count = TempSelectedLocal_ArrayList.size();
            selected_local.setText(count + " Selected");
        }


        Log.e("local_area_temp_", "--" + TempSelectedLocal_ArrayList.size());
        Log.e("local_area_past_", "--" + Directory_Fragment.SelectedLocal_ArrayList.size());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.menu_back:

                onBackPressed();

                break;
            case R.id.apply_filter:


                // The city comes from the label text, not from the spinner's selected position. An
                // empty label commits an empty city, which turns the city filter off.
                String CityName = selected_city.getText().toString();

                if (!CityName.equalsIgnoreCase(""))
                {
                    Directory_Fragment.CityName = CityName;
                } else
                {
                    Directory_Fragment.CityName = "";
                }

                // Local areas and member types are each replaced as a whole, so the committed
                // lists end up equal to the working ones, including when those are empty.
                if (TempSelectedLocal_ArrayList.size() > 0)
                {
                    Directory_Fragment.SelectedLocal_ArrayList.clear();
                    Directory_Fragment.SelectedLocal_ArrayList.addAll(TempSelectedLocal_ArrayList);
                } else
                {
                    Directory_Fragment.SelectedLocal_ArrayList.clear();
                }

                if (SelectedMember_ArrayList_.size() > 0)
                {
                    Directory_Fragment.SelectedMember_ArrayList.clear();
                    Directory_Fragment.SelectedMember_ArrayList.addAll(SelectedMember_ArrayList_);
                    Directory_Fragment.SelectMemberCount = Directory_Fragment.SelectedMember_ArrayList.size();
                } else
                {
                    Directory_Fragment.SelectedMember_ArrayList.clear();
                    Directory_Fragment.SelectMemberCount = 0;
                }

                // The screen closes right after the commit, so the previous screen sees the static
                // filter already updated.
                onBackPressed();


                break;
            // Unlike the other edits, this writes to Directory_Fragment straight away, so the
            // filter stays cleared even if the user leaves with Back instead of Apply.
            case R.id.clear_all:

                selected_city.setText("");
                Directory_Fragment.CityName = "";

                selected_member.setText("Select");

                selected_local.setText("Select");


                count = 0;
                member1 = false;
                member2 = false;
                member3 = false;
                member4 = false;
                member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));

                SelectedMember_ArrayList_.clear();
                Directory_Fragment.SelectedMember_ArrayList.clear();
                Directory_Fragment.SelectMemberCount = 0;
                Directory_Fragment.SelectedLocal_ArrayList.clear();
                TempSelectedLocal_ArrayList.clear();


                AppController.getInstance().Toast("Filter is Cleared");

                break;
            case R.id.selected_city:

                // Debounce: a tap is accepted only if more than TAP_DELAY ms have passed since the
                // last accepted one. Example: with taps at 0, 600 and 1200 ms, the dropdown opens
                // at 0 and 1200; the tap at 600 is ignored because 600 is not above 1000.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY)
                {
                    lastTappedTimeInMillis = System.currentTimeMillis();

                    // The dropdown is opened through a Runnable posted with a 5 ms delay rather
                    // than directly inside this click handler.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            spinner_city.performClick();
                        }
                    }, 5);
                }

                break;
            // Each slot toggles on its flag. Turning a slot on adds one to count and appends its
            // type. Turning it off subtracts one and removes the first equal entry, and the label
            // falls back to "Select" once count reaches 0.
            case R.id.member_img1:

                if (member1 == false)
                {
                    count = count + 1;
                    member1 = true;
                    member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");

                    SelectedMember_ArrayList_.add(MemberArrayList.get(0));

                } else
                {
                    count = count - 1;
                    member1 = false;
                    member_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));
                    if (count == 0)
                    {
                        selected_member.setText("Select");
                    } else
                    {
                        selected_member.setText(count + " Selected");
                    }

                    SelectedMember_ArrayList_.remove(MemberArrayList.get(0));
                }
                break;

            // Same toggle as the first slot, applied to index 1 of MemberArrayList.
            case R.id.member_img2:

                if (member2 == false)
                {
                    count = count + 1;
                    member2 = true;
                    member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");

                    SelectedMember_ArrayList_.add(MemberArrayList.get(1));
                } else
                {
                    count = count - 1;
                    member2 = false;
                    member_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));

                    if (count == 0)
                    {
                        selected_member.setText("Select");
                    } else
                    {
                        selected_member.setText(count + " Selected");
                    }

                    SelectedMember_ArrayList_.remove(MemberArrayList.get(1));
                }
                break;

            // Same toggle, applied to index 2 of MemberArrayList.
            case R.id.member_img3:

                if (member3 == false)
                {
                    count = count + 1;
                    member3 = true;
                    member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");

                    SelectedMember_ArrayList_.add(MemberArrayList.get(2));
                } else
                {
                    count = count - 1;
                    member3 = false;
                    member_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));

                    if (count == 0)
                    {
                        selected_member.setText("Select");
                    } else
                    {
                        selected_member.setText(count + " Selected");
                    }

                    SelectedMember_ArrayList_.remove(MemberArrayList.get(2));
                }
                break;

            // Same toggle, applied to index 3 of MemberArrayList.
            case R.id.member_img4:

                if (member4 == false)
                {
                    count = count + 1;
                    member4 = true;
                    member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
                    selected_member.setText(count + " Selected");

                    SelectedMember_ArrayList_.add(MemberArrayList.get(3));
                } else
                {
                    count = count - 1;
                    member4 = false;
                    member_img4.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect));

                    if (count == 0)
                    {
                        selected_member.setText("Select");
                    } else
                    {
                        selected_member.setText(count + " Selected");
                    }

                    SelectedMember_ArrayList_.remove(MemberArrayList.get(3));
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }

    /**
     * On/off state of the four member slots, set by set_data and the toggle cases and reset by
     * Clear All.
     */
    Boolean member1 = false, member2 = false, member3 = false, member4 = false;


    /**
     * Adapter whose rows each show one string. For id 1, a tapped row writes its string into
     * selected_city and closes the dropdown.
     */
    public class CustomSpinnerOption extends ArrayAdapter<String>
    {
        Context _context;
        ArrayList<String> _objects;
        int _id;

        public CustomSpinnerOption(Context context, int id, int textViewResourceId, ArrayList<String> objects)
        {
            super(context, textViewResourceId, objects);
            _context = context;
            _objects = objects;
            _id = id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row view is inflated on every call and convertView is never reused. The same row
         * layout serves both the closed spinner and the dropdown list.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(_context);
            View customView = inflater.inflate(R.layout.list_item_textview, parent, false);

            TextView tv_id = customView.findViewById(R.id.tv_id);

            tv_id.setText(_objects.get(position));

            customView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only id 1 reacts; with any other id a row click does nothing.
                    if (_id == 1)
                    {
                        // The city text is set before the dropdown is closed, so the choice stands
                        // even if the closing step below fails.
                        selected_city.setText(_objects.get(position));

                        try
                        {


                            Log.e("OPTION", "--" + Directory_Fragment.CityName);

                            // closes the open dropdown
                            Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            m.setAccessible(true);
                            m.invoke(spinner_city);


                        } catch (Exception e)
                        {
                            // Any failure of the reflective lookup or call is printed and
                            // swallowed, and the dropdown may then stay open.
                            e.printStackTrace();
                        }

                    }
                }
            });

            return customView;
        }
    }
}
