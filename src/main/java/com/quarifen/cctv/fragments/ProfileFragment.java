/*
 * Shows the stored user's company name, phone and e-mail from Session and wires three buttons:
 * edit profile opens SetProfileActivity with back allowed, help centre opens HelpCenterActivity,
 * and log out clears the session and restarts at LoginActivity. The fields are read once in
 * onCreateView, so an edited profile appears only when the view is built again.
 */
package com.quarifen.cctv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarifen.cctv.R;
import com.quarifen.cctv.activities.HelpCenterActivity;
import com.quarifen.cctv.activities.LoginActivity;
import com.quarifen.cctv.activities.SetProfileActivity;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;

/**
 * The user's details, with edit profile, the help centre and log out.
 */
public class ProfileFragment extends Fragment {

    Session session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        session = new Session(getActivity());
        // A stored user is required here; the three fields are set straight from its getters.
        User user = session.getUser();
        ((TextView) view.findViewById(R.id.textViewCompanyName)).setText(user.getCompany_name());
        ((TextView) view.findViewById(R.id.textViewPhone)).setText(user.getPhone());
        ((TextView) view.findViewById(R.id.textViewEmail)).setText(user.getEmail());

        view.findViewById(R.id.buttonEditProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetProfileActivity.class);
                intent.putExtra(LinksAndKeys.BACK_ALLOWED_KEY, true);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.buttonHelpCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
            }
        });

        view.findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared first, before any screen that follows is started.
                session.logout();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task and makes LoginActivity its root, so
                // Back cannot return to the logged-in screens; finish also ends the host activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }
}
