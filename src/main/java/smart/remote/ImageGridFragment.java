/*
 * Shows one category's channels as a grid of icon or name tiles and passes a tapped channel to the
 * hosting activity. onCreate unpacks the serialized category argument into the parallel key
 * (channel number) and name arrays. The ImageAdapter and onItemClick both index those arrays with
 * the same getNumColumns() offset. onCreateView connects the grid to the adapter and sizes the
 * tiles from the measured width after the first layout. showRecyclerView schedules a delayed
 * slide-up of the RecyclerView on a lazily created Handler, which onDestroy cancels, and
 * incrementCount posts the chosen key and category list as JSON through the app's Volley queue.
 */
package smart.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Models the STB grid and resource loading of the STB icon and channel name for each category

public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = "ImageGridFragment";
    private static final String IMAGE_CACHE_DIR = "thumbs";

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;

    /**
     * Parallel arrays filled in onCreate: key[i] holds the channel number and name[i] the channel
     * name of the same channel. Both stay null if no chartItemList argument arrived.
     */
    private String[] key;
    private String[] name;
    private String[] count;
    private float previousX;
    private int mImageThumbSize;
    RecyclerView rv;
    Handler handler;
    private static final int DELAY =3000;
    private String selectedMeta;
    /**
     * Filled by getOfflineImgKeys in the same order as the keys it returns, so offlineMeta[i] is
     * the value stored for key i.
     */
    String[] offlineMeta;

    private String fullImageKey;
    private float nextX;
    private PreferenceUtility preferenceUtility;
    private int mImageThumbSpacing;
    private ImageAdapter mAdapter;
    private String[] categories;
    
    /**
     * Set by showRecyclerView and kept as a field so onDestroy can remove that same instance from
     * handler.
     */
    Runnable recyclerRunner;
    
    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageGridFragment() {
    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        this.setHasOptionsMenu(true);

        // Returns the shared instance, creating it here if no earlier caller did.
        this.preferenceUtility = PreferenceUtility.getInstance(getContext());
        if(this.preferenceUtility== null){
            Log.e(TAG,"null");
        }


        category chartItemList = null;
        if(getArguments()!=null) {
            // The Bundle keys "chartItemList" and "categories" must match what the creator of the
            // fragment put in. A missing entry leaves the field null.
            chartItemList = (category) this.getArguments().getSerializable("chartItemList");
            this.categories = this.getArguments().getStringArray("categories");
        }else{
            Log.e(TAG,"getArguments null");
        }
        if(chartItemList!= null){
            // Both arrays get the category's size so their indexes match; for example, a category
            // of 3 channels yields key = {n0, n1, n2} and name = {c0, c1, c2}.
            key = new String[chartItemList.size()];
            name = new String[chartItemList.size()];

            for (int i = 0;i<chartItemList.size();i++){
                category.channel tmpChannel = chartItemList.get(i);
                key[i] = tmpChannel.channelNumber;
                name[i] = tmpChannel.channelName;
            }
        }else{
            Log.e(TAG,"chartItemList null");
        }


        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // Created before any view exists, so onCreateView and onResume can use it directly.
        mAdapter = new ImageAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final GridView mGridView = v.findViewById(R.id.gridView);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // This listener is used to get the final width of the GridView and then calculate the
        // number of columns and the item height.

        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Acts only while the adapter has no column count yet, and the listener removes
                // itself at the end of this branch.
                if (mAdapter.getNumColumns() == 0) {

                    // Integer division already truncates; for example, a width of 1080 px with
                    // thumb size 200 and spacing 8 gives 1080 / 208 = 5 columns.
                    final int numColumns = (int) Math.floor(
                            mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));

                    // Tile height is half the grid width minus one spacing; for example, 1080 / 2
                    // - 8 = 532 px.
                    final int columnWidth =
                            (mGridView.getWidth()/2 - mImageThumbSpacing);

                    mAdapter.setNumColumns(numColumns);

                    mAdapter.setItemHeight(columnWidth);

                    // The newer removal method exists only from Jelly Bean on, so older versions
                    // need the deprecated name.
                    if (CommonUtility.hasJellyBean()) {
                        mGridView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        mGridView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the grid to rebind every visible tile when the fragment returns to the
        // foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // handler exists only after showRecyclerView has run. Removing recyclerRunner stops a
        // pending slide-up from touching views after the fragment is destroyed.
        if(handler!= null){
            handler.removeCallbacks(recyclerRunner);
        }

    }


    /**
     * The adapter that backs the GridView of channels.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        /**
         * Resolved from the theme's actionBarSize attribute and stays 0 if that attribute does not
         * resolve.
         */
        private int mActionBarHeight = 0;
        /**
         * Replaced by setItemHeight with a new instance whose height is mItemHeight.
         */
        private LinearLayout.LayoutParams mImageViewLayoutParams;

        public ImageAdapter(Context context) {

            mContext = context;
            mImageViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Calculate ActionBar height
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, context.getResources().getDisplayMetrics());
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below mNumColumns get view type 1 and all others type 0, so the grid
            // recycles the two kinds of views separately.
            return (position < mNumColumns) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            // Counts only the channels, so key must already have been filled by onCreate.
            return  key.length;
        }

        @Override
        public Object getItem(int position) {
            // Positions below mNumColumns map to no item, and later positions shift back by
            // mNumColumns; for example, with 2 columns, position 5 returns key[3].
            return position < mNumColumns ?
                    null : key[position - mNumColumns];
        }

        @Override
        public long getItemId(int position) {
            // Uses the same shift as getItem, so an item's id is its channel index.
            return position < mNumColumns ? 0 : position - mNumColumns;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Inflates grid_item2 only when no recycled view is given. A recycled view keeps its
            // layout, and its image and text are overwritten below.
            if (convertView == null) {
                // if it's not recycled, instantiate and initialize
                LayoutInflater mInflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.grid_item2, container, false);
            }
            // Uses the same offset as onItemClick, so the tile and a click on it resolve to the
            // same channel.
            String channelName = name[position - ImageGridFragment.this.mAdapter.getNumColumns()];
            String channelKey = key[position - ImageGridFragment.this.mAdapter.getNumColumns()];

            ImageView thumb = convertView.findViewById(R.id.thumbnail);
            TextView chTxt = convertView.findViewById(R.id.channelName);

            // Show the channel icon if a drawable is named after the channel, otherwise its name
            if(checkIconExists(name[position])) {
                // getIdentifier finds the drawable whose resource name equals the channel name.
                // The text is cleared so that only the icon shows.
                thumb.setImageDrawable(getResources().getDrawable(getActivity().getResources().getIdentifier(name[position], "drawable", getActivity().getPackageName())));
                chTxt.setText("");
            } else {
                Log.e(TAG,"no resource found: "+name[position] );
                // When no drawable matches, the tile shows a placeholder image with the channel
                // name as text.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                chTxt.setText(channelName);
            }

            return convertView;

        }


        /**
         * getIdentifier returns 0 when this package has no resource of that name and type.
         */
        private boolean checkIconExists(String name) {
            Resources res = mContext.getResources();
            int resId = res.getIdentifier(name, "drawable", mContext.getPackageName());
            return resId != 0;
        }

        /**
         * Sets the item height. Useful for when we know the column width so the height can be set
         * to match.
         *
         * @param height
         */
        public void setItemHeight(int height) {
            // Returns early when the height is unchanged, avoiding a rebuild of the layout params
            // and a full redraw.
            if (height == mItemHeight) {
                return;
            }

            mItemHeight = height;
            mImageViewLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);

            notifyDataSetChanged();

        }

        public int getNumColumns() {
            return mNumColumns;
        }

        public void setNumColumns(int numColumns) {
            mNumColumns = 0;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // id is the value from getItemId, which is the channel index.
        Log.e(TAG, "onItemClick: id: " + id);

        // changeChannel receives the name first and the number second.
        String channelName = name[position - ImageGridFragment.this.mAdapter.getNumColumns()];
        // Indexed with the same offset as name, so both values refer to one channel. The call that
        // follows casts the host to MainActivity, so the fragment must be attached to one.
        String channelNumber = key[position - ImageGridFragment.this.mAdapter.getNumColumns()];


        ((MainActivity)getActivity()).changeChannel(channelName, channelNumber);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds main_menu's items. onOptionsItemSelected handles none of them itself and passes
        // every selection to the superclass.
        inflater.inflate(R.menu.main_menu, menu);

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {


        }
        return super.onOptionsItemSelected(item);
    }


    private String[] getOfflineImgKeys() {
        // Reads a serialized HashMap from preferences. getObject returns null when the key is
        // absent or fails to deserialize.
        HashMap<String, String> offlineHashMap = (HashMap<String, String>) preferenceUtility.getObject(preferenceUtility.OFFLINE_IMAGE_MAP);

        String[] offlineImgKeys;

        // Keys and values are copied in one pass over entrySet, so offlineMeta stays aligned with
        // the returned keys. When no map is stored, an empty array is returned and offlineMeta
        // keeps its previous value.
        if(offlineHashMap!= null){
            offlineImgKeys = new String[offlineHashMap.size()];
            offlineMeta = new String[offlineHashMap.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : offlineHashMap.entrySet()) {
                offlineImgKeys[i] = entry.getKey();
                offlineMeta[i] = entry.getValue();
                i++;
            }
        }else{
            offlineImgKeys = new String[0];
        }
        return offlineImgKeys;
    }

    public void showRecyclerView(String imageName,int time) {
        // Created lazily on the thread of the first call and reused by later calls.
        if (handler == null) {
            handler = new Handler();
        }
        // Each call replaces recyclerRunner, so onDestroy can cancel only the most recent one,
        // while earlier posts still run.
        recyclerRunner = new Runnable() {
            @Override
            public void run() {
                if (rv != null) {
                    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
                    // Starts the bottom_up animation before making rv visible, so it slides in
                    // rather than appearing at once.
                    rv.startAnimation(slideUp);
                    rv.setVisibility(View.VISIBLE);

                }

            }
        };
        // Posts from the UI thread, and recyclerRunner runs after a delay of time milliseconds.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(recyclerRunner,time);
            }
        });
    }

    /**
     * Copies categories into a list for JSONArray to wrap, so the request body becomes {"key":
     * selected, "categories": [...]}.
     */
    private void incrementCount(String selected,String[] categories) {
        final ArrayList<String> categoriesArray = new ArrayList<>();

        for (int i = 0;i<categories.length;i++){
            categoriesArray.add(categories[i]);
        }

        //convert categories to JSONObject
        JSONObject jsonBody = new JSONObject();
            // A JSONException here is only printed, so the request is still sent with whatever
            // fields were added before it.
            try {
                jsonBody.put("key",selected);
                jsonBody.put("categories",new JSONArray(categoriesArray));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "http://api.remote.example/image/track";
            // Sends the body as a POST. The success listener only logs the response,
            // pretty-printed with a 4-space indent, and errors are only logged.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        VolleyLog.v("Response:%n %s", response.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });


        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        /**
         * The backing array for the image list; getItemCount exposes at most its first 8 entries.
         */
        private String[] mDataset;

        // Holds the image view of a single item
        public  class ViewHolder extends RecyclerView.ViewHolder  {
            public ImageView mImageView;


            public ViewHolder(ImageView v) {
                super(v);
                mImageView = v;

            }
        }

        public MyRecyclerAdapter(String[] myDataset) {
            mDataset = myDataset;
        }


        // Create new views (invoked by the layout manager)
        @Override
        public MyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of img_single must be an ImageView, because it is cast and handed to
            // ViewHolder.
            ImageView v = (ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.img_single, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Only positions past the end of the dataset get the placeholder; every other position
            // keeps whatever image the holder already shows.
            if(position>=this.mDataset.length){
                //if holder position does not have an associated image
                holder.mImageView.setImageResource(R.drawable.empty_photo);
            }

        }




        // Return the size of the dataset, at most 8 (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Caps the list at 8 items; for example, 12 entries show 8 and 5 entries show 5.
            if(mDataset.length>8) {
                return 8;
            }else{
                return mDataset.length;
            }

        }
    }

}
