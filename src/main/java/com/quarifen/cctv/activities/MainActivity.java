package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarifen.cctv.R;
import com.quarifen.cctv.fragments.MyLeadsFragment;
import com.quarifen.cctv.fragments.ProfileFragment;
import com.quarifen.cctv.fragments.PurchaseFragment;
import com.quarifen.cctv.session.Session;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigationView; // reference to BottomNavigationView view
    Fragment fragment = null; // reference to Fragment
    FragmentTransaction fragmentTransaction = null; // FragmentTransaction is responsible to do fragment related operations

    private Toolbar toolbar; // reference to toolbar view
    Session session;
    TextView textViewToolbarPoints;
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init(); // initialization
        textViewToolbarPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddCreditsActivity.class);
                startActivity(intent);
            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) { // needs to override
                menuItem.setChecked(true);
                // i.e, the menu item in bottom is checked, actually it is automatically done
                // but here to be more robust, we are doing it manually
                switch (menuItem.getItemId()) { // get the id of the item clicked
                    case R.id.menuHome:
                        fragment = new PurchaseFragment();
                        ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_home));
                        return true;
                    case R.id.menuFavorites:
                        fragment = new MyLeadsFragment();
                        ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_my_leads));
                        return true;
                    case R.id.menuMyProfile:
                        fragment = new ProfileFragment();
                        ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_my_profile));
                        return true;
                }
                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

    /**
     * Replaces the fragment in the container with the given one under the given tag and
     * registers the transaction in the back stack, whose count onBackPressed checks.
     */
    public void ReplaceFragment(Fragment fragment, String tag){
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment, tag);
        fragmentTransaction.addToBackStack(this.getClass().getName()).commit();
    }

    @Override
    public void onBackPressed() {
        if(this.getSupportFragmentManager().getBackStackEntryCount() > 1 ) { // if more than one fragment is stored in backstack
            if(doubleBackToExitPressedOnce) {
                finish();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                fragment = new PurchaseFragment();
                ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_home));
                bottomNavigationView.getMenu().getItem(0).setChecked(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else { // exit from the app
            if(doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void init() {
        session = new Session(MainActivity.this);
        //Views
        toolbar = findViewById(R.id.toolbar); // initializing the toolbar
        setSupportActionBar(toolbar); // setting the action bar view to our toolbar

        TextView textView = toolbar.findViewById(R.id.textViewToolbarTitle); // getting title view reference
        textViewToolbarPoints = toolbar.findViewById(R.id.textViewToolbarPoints);
        textView.setText(getResources().getString(R.string.app_name)); // setting title
        getSupportActionBar().setTitle(null); // setting null so that title view is only visible

        bottomNavigationView = findViewById(R.id.bottomNavigationView); // initializing
        BottomNavigationMenuView navigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0); // getting all the menu items of the bottom navigation

        for(int i = 0; i < navigationMenuView.getChildCount(); ++i) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) navigationMenuView.getChildAt(i);
            itemView.setShiftingMode(false);
            itemView.setChecked(false);
        }

        if(session.getUser().getCompany_name() == null || session.getUser().getCompany_name().isEmpty()) {
            startActivity(new Intent(this, SetProfileActivity.class));
        } else {
            //Fragments
            fragment = new PurchaseFragment(); // needs to show fragment initially when the app first load
            ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_home));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment = new PurchaseFragment();
        if(fragment.isVisible()) {
            ReplaceFragment(fragment, getResources().getString(R.string.fragment_tag_home));
        }
    }

    public void setPoints(String points) {
        try {
            int pointsInteger = Integer.parseInt(points);
            if(pointsInteger > 0) {
                textViewToolbarPoints.setText("Exp: " + (30 - pointsInteger) + "/30");
            } else {
                textViewToolbarPoints.setText(pointsInteger + " Leads. Recharge Now");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
