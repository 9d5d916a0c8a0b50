/*
 * Sets the ProjectList target's logo from R.drawable.logo_new after the Base_ViewBinding
 * constructor has run.
 */
package com.tortadex.android.fragments;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.tortadex.statcounterapp.R;

public class ProjectList_ViewBinding extends Base_ViewBinding {
    public ProjectList_ViewBinding(ProjectList target, View source) {
        super(target, source);

        target.logo = ContextCompat.getDrawable(source.getContext(), R.drawable.logo_new);
    }

}
