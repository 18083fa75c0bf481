/*
 * Shows the settings categories as views stacked in a LinearLayout. onAttach requires the host
 * activity to implement HeaderListener. onCreateView inflates the layout, finds the container and
 * retains the instance. onViewCreated then builds the category views once, hands them to that
 * activity, looks up a parent fragment to act as click listener, and attaches the views. Because
 * the instance is retained, the view list outlives view recreation and is re-added to each new
 * container.
 */
package com.lanrilor.login.ui.settings.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.HeaderListener;
import com.lanrilor.login.ui.settings.TitleProvider;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.SettingsHeaderFactory;

import java.util.ArrayList;
import java.util.List;

public class SettingsListFragment extends Fragment implements TitleProvider {

    private LinearLayout headerContainer;
    /**
     * Category views built once by the factory; with the instance retained they are reused for
     * every new view hierarchy instead of being rebuilt.
     */
    private final List<SdkHeaderCategoryView> sdkHeaders = new ArrayList<>(2);
    private CustomHeader.HeaderClickListener parentListener;
    private HeaderListener settingsProvider;

    public SettingsListFragment(){
    }

    private void loadHeaders(final Context context){
        // Guard so the factory and the provider callback run only on the first view creation;
        // later calls change nothing.
        if(sdkHeaders.size() == 0) {
            final List<SdkHeaderCategoryView> headers = SettingsHeaderFactory.createCategoryViews(context);
            sdkHeaders.addAll(headers);
            // settingsProvider is set in onAttach, which runs before onViewCreated, so it is
            // non-null here.
            settingsProvider.setHeaders(sdkHeaders);
            findParentListener();
        }
    }

    private void findParentListener() {
        if(getArguments() != null){
            // The tag comes from the "parent_frag_tag" argument; if no such fragment exists or it
            // is not a HeaderClickListener, parentListener stays null and headers get no listener
            // from here.
            Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag(getArguments().getString("parent_frag_tag"));
            if(frag != null && frag instanceof CustomHeader.HeaderClickListener){
                parentListener = (CustomHeader.HeaderClickListener) frag;
            }
        }
    }

    private void attachHeaders(){
        for (SdkHeaderCategoryView categoryView:sdkHeaders){
            // a retained view may still be attached to the previous container
            if(categoryView.getParent() != null){
                ((ViewGroup) categoryView.getParent()).removeView(categoryView);
            }
            headerContainer.addView(categoryView);
        }
    }

    private void assignClickListeners(){
        if(parentListener != null){
            for (SdkHeaderCategoryView view :sdkHeaders){
                for (CustomHeader header:view.getHeaders()){
                    // Headers that already have a listener keep it; only unset ones get the parent
                    // fragment's.
                    if(header.getHeaderClickListener() == null) {
                        header.setHeaderClickListener(parentListener);
                    }
                }
            }
        }
    }

    @Override
    public int getTitleResId() {
        return CoreResources.StringIds.settingsTitle;
    }

    /**
     * Listeners are assigned before the views are added; with no parent listener only the
     * attaching happens.
     */
    public void populateViews(){
        assignClickListeners();
        attachHeaders();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        if(activity instanceof HeaderListener){
            settingsProvider = (HeaderListener) activity;
        }else {
            // Failing here means settingsProvider is set for as long as the fragment is attached.
            throw new RuntimeException("SettingsListFragment: Activity needs to implement ISettingsListProvider");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View root = inflater.inflate(CoreResources.LayoutIds.settingsListFragment,container,false);
        headerContainer = (LinearLayout)root.findViewById(CoreResources.Ids.headerContainer);
        // Retaining keeps sdkHeaders across activity recreation, while the layout and container
        // are still inflated again each time.
        setRetainInstance(true);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references stops the detached fragment from holding the old activity and
        // parent fragment.
        parentListener = null;
        settingsProvider = null;
    }

    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        loadHeaders(getContext());
        populateViews();
    }
}
