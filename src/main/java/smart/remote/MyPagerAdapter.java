/*
 * Supplies a pager with ImageGridFragment pages held in two index-aligned lists, the fragments and
 * their titles, which addFragment extends together. Every change calls notifyDataSetChanged.
 * getItemPosition answers POSITION_NONE so existing pages are rebuilt, and getItemId keys each
 * page by its fragment, so a swapped-in fragment counts as a new page.
 */
package smart.remote;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private static  int NUM_ITEMS = 3;
    private final List<ImageGridFragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(ImageGridFragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        notifyDataSetChanged();
    }

    public void addFragment(ImageGridFragment fragment, String title,int index) {
        // Inserting at index shifts later pages and titles together. index must be between 0 and
        // the current size.
        mFragmentList.add(index,fragment);
        mFragmentTitleList.add(index,title);
        notifyDataSetChanged();
    }

    public void  updateFragment(int index,ImageGridFragment fragment){
        // Replaces only the fragment, so the title at index stays as it was.
        mFragmentList.set(index,fragment);
        notifyDataSetChanged();
    }

    @Override
    public ImageGridFragment getItem(int position) {
        return mFragmentList.get(position);
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    // The fragment, not its position, names the page, so a page set at a used position is shown.
    @Override
    public long getItemId(int position) {
        return mFragmentList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that every existing page is gone, so after each notifyDataSetChanged all
        // pages are requested again through getItem.
        return POSITION_NONE;
    }

}
