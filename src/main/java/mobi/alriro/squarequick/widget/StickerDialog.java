/*
 * Fragment that shows sticker groups as a horizontal list of icons above a pager with one page per
 * group, and adds the picked sticker to the host TemplateSquareActivity. Tapping a group moves the
 * pager to it, and turning a page highlights the matching group and scrolls the list to centre it.
 * The fragment is the item listener for the pages; a pick adds the sticker and then removes the
 * fragment. setTemplateActivity must be called first, because show, dismiss, picks and the view
 * wiring all depend on it.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.ui.HorizontalListView;
import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;

public class StickerDialog extends Fragment implements AdapterView.OnItemClickListener {
    private StickerGroupAdapter groupAdapter;
    private HorizontalListView listView;
    private TemplateSquareActivity activity;
    private Handler handler = new Handler();
    private View rootView;
    private ViewPager pagerView;
    private boolean iniFlag;
    private StickerPagerAdapter pagerAdapter;

    public void setTemplateActivity(TemplateSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_sticker, null, true);
        // Without the activity the inflated view is returned unwired; inside, the field rootView
        // is set first because the private findViewById reads it.
        if (activity != null) {
            this.rootView = rootView;
            // Touches delivered to the root view close the dialog; returning false leaves the
            // event unconsumed.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });

            listView = (HorizontalListView) findViewById(R.id.sticker_group_list);
            groupAdapter = new StickerGroupAdapter(activity);
            listView.setAdapter(groupAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlighting and paging both use the same position, so group index i and
                    // pager page i must refer to the same group.
                    groupAdapter.setSelectpos(position);
                    pagerView.setCurrentItem(position);
                }
            });
            pagerView = (ViewPager) findViewById(R.id.view_pager);
            pagerView.setOffscreenPageLimit(0);
            pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (activity != null) {
                        groupAdapter.setSelectpos(position);
                        // Centres the selected item, treating each group item as 100dp wide: left
                        // edge = position * item + (item - screen) / 2. With 300px items and a
                        // 1080px screen, page 4 gives 1200 - 390 = 810, putting the item's centre
                        // 1350 at the screen centre 810 + 540.
                        int w = position * ScreenInfoUtil.dip2px(activity, 100.0f);
                        w += (ScreenInfoUtil.dip2px(activity, 100.0f) - ScreenInfoUtil.screenWidth(activity)) / 2;
                        listView.scrollTo(w);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // the pager adapter is set up after the view has been laid out
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // getContext is the host activity's, the context rootView was inflated with.
                    pagerAdapter = new StickerPagerAdapter(getContext());
                    pagerView.setAdapter(pagerAdapter);
                    pagerAdapter.setStickerOnItemClickListener(StickerDialog.this);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity != null) {
            // The clicked list's tag must hold its StickerMode; the position indexes that group's
            // StickerImageManager.
            StikcerListAdapter.StickerMode mode = (StikcerListAdapter.StickerMode) parent.getTag();
            activity.addSticker(mode.sManager.getRes(position));
            dismiss();
        }
    }

    public void dismiss() {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            ft.remove(this).commitAllowingStateLoss();
            activity.clearStickerDialog();
        }
    }

    public void show() {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Adds the fragment into the activity's fragment_sticker_content container, allowing
            // state loss as dismiss does.
            ft.add(R.id.fragment_sticker_content, this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Either adapter may be null if the view was never wired; dispose runs over the rows each
        // adapter has created.
        if (groupAdapter != null) {
            groupAdapter.dispose();
        }
        if (pagerAdapter != null) {
            pagerAdapter.dispose();
        }
        super.onDestroy();
    }
}
