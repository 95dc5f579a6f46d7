/*
 * Runs the main screen of a movie catalogue app. It pages through a Firebase Realtime Database
 * node in a two-column grid, shows a detail panel and an episode list, and mixes in interstitial,
 * banner and rotating image ads. The drawer, the search field, onStart and the four paging buttons
 * all write the shared ProductsRef, choice, query and pageStart fields, then call firebase() or
 * SearchProduct(), which swap a new FirebaseRecyclerAdapter into the grid. Tapping an entry fills
 * the detail panel, opens an ad link or loads episodes through episodelist(), and state records
 * whether back should return to the grid. onCreate starts a connectivity poll, a five-minute
 * interstitial and a twelve-second ad rotation, and the lifecycle callbacks stop them.
 */
package com.zalderio.motionheist;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderio.motionheist.Model.Products;
import com.zalderio.motionheist.ViewHolder.ProductViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the drawer's item listener, because onCreate registers it after NavigationUI's
 * own wiring, so every drawer tap arrives at onNavigationItemSelected.
 */
public class Main2Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private AppBarConfiguration mAppBarConfiguration;
    private NavigationView navigationView;
    private EditText msearchField;
    ConnectivityManager cm;
    private ImageView mSearchBtn;
    private ImageView adImage;
    /**
     * Makes the search button work in two steps: the first tap only reveals the field, later taps
     * run the search. The home drawer item hides the field again and resets this.
     */
    private boolean IsSearchVisible = false;
    /**
     * ProductsRef is the node that the grid, the paging buttons and onStart query, and the drawer
     * and SearchProduct reassign it. episodesRef is set when a series entry is tapped and is read
     * by episodelist. ProductsRef2 is the ads node whose children are keyed "1" up to the ad
     * count.
     */
    private DatabaseReference ProductsRef, episodesRef, ProductsRef2;
    private RecyclerView recyclerView, mResultList;
    /**
     * choice 1 means the home node ordered by pno, and 2 to 8 mean category nodes ordered by cno.
     * pageStart is the start key of the page shown and firstPageStart the start key of the first
     * page. adCount is the number of ad children.
     */
    private int choice = 1, pageStart,firstPageStart,adCount;
    private String pid;
    private DownloadManager dm;
    /**
     * myAlertDialog is shared by the empty-search dialog and the update dialog, so while either
     * one is showing the other is not built. The offline dialog has its own field.
     */
    public AlertDialog myAlertDialog, myAlertDialogconnect;
    /**
     * mBackPressed holds the time of the last back press on the grid, used for the double-tap
     * exit. enqueue receives the id that DownloadManager returns.
     */
    private long mBackPressed, enqueue;
    /**
     * Counts consecutive connectivity readings that reported offline. At 20 the offline dialog is
     * shown and the count starts again.
     */
    private int timeout=0;
    ImageView movieImage;
    /**
     * state 1 means the grid is shown and 2 means the detail panel is up, which makes back return
     * to the grid. appUsedCount is the launch count kept in the "progress" preferences.
     */
    int state = 1, appUsedCount;
    private Toast toastm, toastn;
    TextView movieName, movieDescription;
    Button dowloadbutton;
    ScrollView MovieIn;
    LinearLayout MoviesView;
    /**
     * The number of entries per page, which is also the distance each paging button moves
     * pageStart.
     */
    private int pageSize = 10;
    private boolean runtimer = true;
    TextView more, previous, last, first;
    Query query;
    /**
     * Stop the last and first buttons from re-querying the page that is already shown. Manual
     * steps with previous or more clear both flags.
     */
    boolean lastPageShown = false, firstPageShown = false;
    /**
     * movieUrl is the link that customtab2, the download code and the website activity receive.
     * Both the version listener and entry taps overwrite it, so it holds whichever was written
     * last. searchname is the lowercased search text, and adUrl is the link behind the ad image.
     */
    private String filename,movieUrl,currentversion,versionname,searchname,adUrl;
    DownloadManager.Request request;
    /**
     * Links the permission request in storagepermission to the check in
     * onRequestPermissionsResult.
     */
    public static final int DOWNLOAD_REQUEST_CODE = 1024;
    /**
     * Replaced by a new object in prepareAd after every scheduled showing, so a listener set on it
     * lasts only until that swap.
     */
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private AdView mAdView;
    private static final int TIME_INTERVAL = 2000; // difference in milliseconds between consecutive back key presses
    ProgressBar progressBar;
    Products e;
    RecyclerView.LayoutManager layoutManager2;
    RecyclerView.LayoutManager layoutManager;
    /**
     * scheduler shows the interstitial every 300 s. scheduler2 rotates the ad image every 12 s, is
     * shut down on pause and stop, and is recreated in onResume.
     */
    private ScheduledExecutorService scheduler, scheduler2;
    /**
     * Kept so that onResume can reschedule the same rotation task on a new executor, because an
     * executor that has been shut down cannot take new tasks.
     */
    private Runnable adRotation;
    /**
     * Runs the once-a-second connectivity poll and is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A single check at launch that only shows a toast. The timer below keeps checking for as
        // long as the activity lives.
        isConnected();
        /////// CHECKING IF USER ONLINE
        runtimer = true;
        // The first run comes after 10 s and later runs every 1000 ms, on the Timer's own thread.
        // Each run only attaches a single-read listener.
        timer = new java.util.Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // ".info/connected" is the Realtime Database location that reports whether this
                // client currently has a connection to the server.
                DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
                connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        boolean connected = snapshot.getValue(Boolean.class);
                        if (connected) {
                            // Any online reading resets the offline count and closes the offline
                            // dialog if it is up.
                            timeout = 0;
                            if(myAlertDialogconnect != null && myAlertDialogconnect.isShowing() ){
                                myAlertDialogconnect.dismiss();
                            }
                        } else {
                            // With one reading per second, 20 offline readings in a row are about
                            // 20 s offline. The dialog then appears, and the reset to 0 means it
                            // can be built again after 20 more readings if the user has closed it.
                            timeout++;
                            if( timeout == 20){
                                Dialogueconnect();
                                timeout = 0;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        }, 10000, 1000);
     //////////////////////////////////MOB ADS SETUP
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        progressBar = findViewById(R.id.progressBarLogin);
        // Loads the first interstitial at launch, so that onStart and the download buttons have an
        // ad they can show.
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        adImage = findViewById(R.id.product_image);
        // The version string that the "App Version" record is compared with.
        versionname = "2.0";
              ////// CHANGE VERSION NAME WHEN YOU UPLOAD TO GOOGLE PLAY
        DatabaseReference imageRef2 = FirebaseDatabase.getInstance().getReference().child("App Version");
        // A lasting listener, so every change to "App Version" runs the check again. pname holds
        // the latest version and price the download link. For example, "2.1" against "2.0" opens
        // the update dialog, while "2.0" does nothing.
        imageRef2.addValueEventListener(new ValueEventListener() {@Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final Products product = dataSnapshot.getValue(Products.class);
                    if (product != null) {
                        movieUrl = product.getPrice();
                        currentversion = product.getPname();
                        if(!versionname.equals(currentversion)){
                            Dialogue2();
                        }
                       }  }
                @Override
                public void onCancelled(DatabaseError databaseError) { }});

        // Opens the current ad's link. If no rotation has delivered an ad yet, adUrl is null, so a
        // fixed send-message link is stored and used until a rotation replaces it.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adUrl == null) {
                    adUrl = "whatsapp://send?text=Hello sir, I want to advertise my product on your app or I want to you to develop an app or a website for me&phone=+10000000000";
                    customtab();
                } else {
                    customtab();
                }
            }
        });




        mSearchBtn = findViewById(R.id.searcBtn);
        msearchField = findViewById(R.id.seachInput);
        // Both text callbacks run the same search whenever the field holds more than whitespace.
        msearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text is ignored, so clearing the field leaves the last
                // results on screen.
                if (s.toString().trim().length() != 0) {
                    MovieIn.setVisibility(View.GONE);
                    MoviesView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    String start = msearchField.getText().toString();
                    searchname = start.toLowerCase();
                    SearchProduct();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same steps as afterTextChanged, which fires for the same edit too, so
                // SearchProduct runs for each of the two callbacks.
                if (s.toString().trim().length() != 0) {
                    MovieIn.setVisibility(View.GONE);
                    MoviesView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    String text = msearchField.getText().toString();
                    searchname = text.toLowerCase();
                    SearchProduct();
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the field has been revealed, the button repeats the search with whatever
                // text is in the field, including empty text.
                if (IsSearchVisible) {
                    MovieIn.setVisibility(View.GONE);
                    MoviesView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    String start = msearchField.getText().toString();
                    searchname = start.toLowerCase();
                    SearchProduct();
                }else{
                    msearchField.setVisibility(View.VISIBLE);
                    IsSearchVisible = true;
                }
            }
        });
         ////////////COUNTS APP LAUNCHES AND ASKS FOR A SHARE AT SET COUNTS
        SharedPreferences share = getSharedPreferences("progress", MODE_PRIVATE);
        // The count defaults to 0, so the first launch stores 1.
        appUsedCount = share.getInt("appUsedCount", 0);
        appUsedCount++;
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("appUsedCount", appUsedCount);
        editor.apply();
        // The prompt appears only on exactly these launch counts, so a launch that skips past one,
        // for example after the count was set negative, never triggers that prompt.
        if (appUsedCount == 20 || appUsedCount == 40 || appUsedCount == 70 || appUsedCount == 100 || appUsedCount == 140) {
            AskForRating(appUsedCount);
        }
        ///////////////SHOWS AN INTERSTITIAL EVERY 5 MINUTES
        scheduler =
                Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 300 s and later runs every 300 s on the executor thread. The
        // work is posted to the UI thread because it uses the ad object and the views.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        Log.i("hello", "world");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPublisherInterstitialAd.isLoaded()) {
                                    mPublisherInterstitialAd.show();
                                } else {
                                    Log.d("TAG", " Interstitial not loaded");
                                }
                                // Runs whether or not the ad was shown. A loaded but unshown ad is
                                // replaced and loading starts again on a new object.
                                prepareAd();
                            }
                        });
                    }
                }, 300, 300, TimeUnit.SECONDS);
        ////////////////////////DISPLAYING BANNER ADS
        mAdView = findViewById(R.id.adView);
        // The banner loads once here and is not reloaded anywhere in this class.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //////////////// FOR BUTTONS ON PRODUCT PAGE
        first = findViewById(R.id.first);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                lastPageShown = false;
                // Only leaves the current page if it is not already the first one; firstPageShown
                // is set after a jump here, and itemlist() also sets it, so a repeat tap or a tap
                // right after a list is loaded only shows the toast.
                if (firstPageStart < pageStart && firstPageShown == false) {
                    firstPageShown = true;
                    pageStart = firstPageStart;
                    if (choice == 1) {
                        // Queries the home node by pno or a category by cno from the first page's
                        // start key, for example 9999976 for 25 entries.
                        query = ProductsRef.orderByChild("pno").limitToFirst(pageSize).startAt(firstPageStart);
                        firebase();
                    } else {
                        query = ProductsRef.orderByChild("cno").limitToFirst(pageSize).startAt(firstPageStart);
                        firebase();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main2Activity.this.getBaseContext(), "This is the first page", Toast.LENGTH_SHORT).show();
                }

            }
        });


        previous = findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // A manual step leaves both ends, so both jump guards are cleared before pageStart
                // moves.
                lastPageShown = false;
                firstPageShown = false;
                // firstPageStart is the first page's start key, so pageStart at or below it means
                // there is no earlier page. Otherwise it steps back one page, e.g. 9999996 to
                // 9999986.
                if (firstPageStart >= pageStart) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main2Activity.this.getBaseContext(), "This is the first page", Toast.LENGTH_SHORT).show();
                } else {
                    pageStart = pageStart - pageSize;
                    if (choice == 1) {
                        query = ProductsRef.orderByChild("pno").limitToFirst(pageSize).startAt(pageStart);
                        firebase();
                    } else {
                        query = ProductsRef.orderByChild("cno").limitToFirst(pageSize).startAt(pageStart);
                        firebase();
                    }
                }
            }
        });


        more = findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Clears both guards for the same reason as previous.
                lastPageShown = false;
                firstPageShown = false;
                // The last page starts at 10000001 - pageSize = 9999991. Once pageStart reaches
                // that, stepping on by another page would start past the highest key, so the step
                // is refused.
                if ((10000001 - pageSize) <= pageStart) {
                    Toast.makeText(Main2Activity.this.getBaseContext(), "This is the last page", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Steps forward one page of `pageSize` entries, e.g. 9999976 to 9999986, and
                    // queries from that key.
                    pageStart = pageStart + pageSize;
                    if (choice == 1) {
                        query = ProductsRef.orderByChild("pno").limitToFirst(pageSize).startAt(pageStart);
                        firebase();
                    } else {
                        query = ProductsRef.orderByChild("cno").limitToFirst(pageSize).startAt(pageStart);
                        firebase();
                    }
                }

            }
        });


        last = findViewById(R.id.last);
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                firstPageShown = false;
                ////Jumps to the last page unless it is already shown
                int last = 10000001 - pageSize;
                if (last > pageStart && lastPageShown == false) {
                    pageStart = last;
                    lastPageShown = true;
                    if (choice == 1) {
                        query = ProductsRef.orderByChild("pno").limitToFirst(pageSize).startAt(last);
                        firebase();
                    } else {
                        query = ProductsRef.orderByChild("cno").limitToFirst(pageSize).startAt(last);
                        firebase();
                    }
                } else {
                    Toast.makeText(Main2Activity.this.getBaseContext(), "This is the last page", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        // These panels are assigned after the listeners above that use them. Those listeners only
        // run on user input, after onCreate has returned.
        MovieIn = findViewById(R.id.movie_info);
        MoviesView = findViewById(R.id.movie_view);
        // The home node. onStart queries it straight after onCreate returns.
        ProductsRef = FirebaseDatabase.getInstance().getReference().child("Products2");
        ProductsRef2 = FirebaseDatabase.getInstance().getReference().child("Category2").child("ads");


        //////starting point
        ProductsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                long result = ds.getChildrenCount();
                pageStart = (int) result;
                // Converts the child count into the first page's start key, e.g. 25 children gives
                // 10000001 - 25 = 9999976. Paging assumes pno/cno values run from there up to
                // 10000000, so the newest entries get the lowest keys. firstPageStart keeps this
                // start so the paging buttons can tell when they are back on the first page.
                pageStart = 10000001 - pageStart;
                firstPageStart = pageStart;

            }

            @Override
            public void onCancelled(DatabaseError error) { }
        });

        // Gives the first rotation tick after 12 s a count to pick from. The rotation refreshes
        // the count on every tick after that.
        ProductsRef2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                long result = ds.getChildrenCount();
                adCount = (int) result;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // Subscribes this device to the two push message topics.
        FirebaseMessaging.getInstance().subscribeToTopic("motionheist");
        FirebaseMessaging.getInstance().subscribeToTopic("motionheist2");
        movieName = findViewById(R.id.movie_name);
        movieDescription = findViewById(R.id.movie_description);
        dowloadbutton = findViewById(R.id.download_btn);
        final Button dlbtn2 = findViewById(R.id.download_btn2);
        movieImage = findViewById(R.id.movie_image);

        // If an interstitial is loaded it is shown, and the website activity opens only when the
        // ad is closed. Otherwise the activity opens at once. In both cases it receives the
        // entry's name and link.
        dowloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //// USE HYPERTEXT LINK POSTED TO DOWNLOAD THE MOVIES
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    // The listener is set on the ad object held at this moment. When prepareAd
                    // later swaps the object, this listener goes with the old one.
                    mPublisherInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(Main2Activity.this, website.class);
                            intent.putExtra("name", filename);
                            intent.putExtra("movieUrl", movieUrl);
                            startActivity(intent);
                        }
                    });
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(Main2Activity.this, website.class);
                    intent.putExtra("name", filename);
                    intent.putExtra("movieUrl", movieUrl);
                    startActivity(intent);

                }

            }
        });

        // Works like the download button, but opens movieUrl in a custom tab instead of the
        // website activity.
        dlbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    mPublisherInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            customtab2();
                        }
                    });
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    customtab2();
                }
            }
        });




        // Opens the system list of downloads. If no activity handles that action, startActivity
        // throws and a generic video viewer is opened instead.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    mPublisherInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
                                startActivity(intent);
                            } catch (Exception e) {

                                Intent intent2 = new Intent();
                                intent2.setAction(android.content.Intent.ACTION_VIEW);
                                intent2.setType("video/*");
                                startActivity(intent2);
                            }
                        }
                    });
                } else {
                    try {
                        Intent intent2 = new Intent();
                        intent2.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        startActivity(intent2);
                    } catch (Exception e) {
                        Intent intent3 = new Intent();
                        intent3.setAction(android.content.Intent.ACTION_VIEW);
                        intent3.setType("video/*");
                        startActivity(intent3);
                    }
                }

            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
         navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        navigationView.setNavigationItemSelectedListener(this);
        // The episode list is vertical and has nested scrolling turned off, so it does not run a
        // separate nested scroll.
        mResultList = findViewById(R.id.recycler_menu3);
        mResultList.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(this);
        mResultList.setLayoutManager(layoutManager2);
        mResultList.setNestedScrollingEnabled(false);
        recyclerView = findViewById(R.id.recycler_menu);
        recyclerView.setHasFixedSize(true);
        // The main grid shows two columns.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);



        // The first run comes after 12 s and later runs every 12 s. The work is posted to the UI
        // thread because it writes adImage and adUrl.
        scheduler2 = Executors.newSingleThreadScheduledExecutor();
        scheduler2.scheduleAtFixedRate
                (adRotation = new Runnable() {
                    public void run() {
                        Log.i("hello", "world");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refreshes the ad count. The result arrives asynchronously, so
                                // the pick below uses the count from an earlier read.
                                ProductsRef2.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot ds) {
                                        long result = ds.getChildrenCount();
                                        adCount = (int) result;
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                    }
                                });
                                Random r = new Random();
                                // Picks a random child key from 1 to adCount, e.g. adCount = 4 gives
                                // "1" to "4", so ad entries must be keyed by consecutive numbers
                                // starting at 1. Until ads are counted (offline, or none) there is
                                // no ad to pick.
                                if (adCount == 0) {
                                    return;
                                }
                                String ranNumber = String.valueOf(r.nextInt((adCount - 1) + 1) + 1);
                                // Reads the chosen ad, loads its image into adImage and stores its
                                // price field as the link that a tap on the image opens.
                                ProductsRef2.child(ranNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        final Products product = dataSnapshot.getValue(Products.class);
                                        if (product != null) {
                                            Picasso.get().load(product.getImage()).into(adImage);
                                            adUrl = product.getPrice();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                        });
                    }
                }, 12, 12, TimeUnit.SECONDS);

        final LinearLayout weblayout = findViewById(R.id.weblayout);
        final LinearLayout adslayout = findViewById(R.id.adslayout);
        Random r = new Random();
        int Low = 1;
        int High = 2;
        // Gives 1 or 2 with equal odds, so each launch makes one of the two layouts visible.
        int Result = r.nextInt(High - Low + 1) + Low;
        if (Result == 2) {
            weblayout.setVisibility(View.VISIBLE);
        } else {
            adslayout.setVisibility(View.VISIBLE);
        }


            }

    /**
     * Opens adUrl in a custom tab tinted with the primary colour. It first pins a specific browser
     * package, and if that launch throws, it clears the package and lets the system choose.
     */
    private void customtab() {
                CustomTabsIntent.Builder builder2 = new CustomTabsIntent.Builder();
                builder2.setToolbarColor(ContextCompat.getColor(Main2Activity.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent2 = builder2.build();
                try {
                customTabsIntent2.intent.setPackage("com.android.chrome");
                customTabsIntent2.launchUrl(Main2Activity.this, Uri.parse(adUrl));
            } catch (Exception e) {
                customTabsIntent2.intent.setPackage(null);
                customTabsIntent2.launchUrl(Main2Activity.this, Uri.parse(adUrl));
            }
    }

        /**
         * Opens movieUrl in a custom tab. It tries two specific browser packages in turn and, if
         * both throw, falls back to any handler.
         */
        private void customtab2() {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(Main2Activity.this, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            try {
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Main2Activity.this, Uri.parse(movieUrl));
            } catch (Exception e) {
                try {
                    customTabsIntent.intent.setPackage("com.opera.browser");
                    customTabsIntent.launchUrl(Main2Activity.this, Uri.parse(movieUrl));
                } catch (Exception f) {
                    customTabsIntent.intent.setPackage(null);
                    customTabsIntent.launchUrl(Main2Activity.this, Uri.parse(movieUrl));
                }
            }
        }
    /**
     * Back first closes the drawer, then returns from the detail panel to the grid, and only then
     * needs two presses within TIME_INTERVAL to exit. For example, presses at 0 ms and 1500 ms
     * exit, while 0 ms and 2500 ms show the toast again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (state != 1) {
                state = 1;
                MovieIn.setVisibility(View.GONE);
                mResultList.setVisibility(View.GONE);
                MoviesView.setVisibility(View.VISIBLE);
            } else {
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                    return;
                } else {
                    Toast.makeText(getBaseContext(), "Tap back twice to exit", Toast.LENGTH_SHORT).show();
                    }
                // The press time is stored only after the toast, so the next press is measured
                // from this one.
                mBackPressed = System.currentTimeMillis();
            }
        }
    }

    /**
     * No menu items are handled here, so every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }


    }


    /**
     * If write permission is held, it creates the folder and queues a DownloadManager download of
     * movieUrl, then opens the downloads list, and any exception falls back to opening the link in
     * a viewer. Without the permission it asks for it on API 23 and above and continues in
     * onRequestPermissionsResult. Below API 23 nothing happens.
     */
    private void storagepermission() {
        if (ActivityCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/MovieHeist");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    request = new DownloadManager.Request(Uri.parse(movieUrl));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file is named after the entry, for example "Title" becomes "Title.mp4"
                    // in that public folder.
                    request.setDestinationInExternalPublicDir("/MovieHeist", this.filename + ".mp4");
                    enqueue = dm.enqueue(request);
                    Intent intent = new Intent();
                    intent.setAction(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
                    startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movieUrl));
                startActivity(intent);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DOWNLOAD_REQUEST_CODE);
            }
        }
    }

    /**
     * Runs the download steps again once the request code matches and the first result is a grant.
     * A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == DOWNLOAD_REQUEST_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/MotionHeist");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                request = new DownloadManager.Request(Uri.parse(movieUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir("/MotionHeist", this.filename + ".mp4");
                enqueue = dm.enqueue(request);
                Intent intent = new Intent();
                intent.setAction(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(intent);
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start shows a ready interstitial and reloads the first page of the list that
        // ProductsRef points at: home by pno (choice 1), a category by cno.
        runtimer = true;
        if (mPublisherInterstitialAd.isLoaded()) {
            mPublisherInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        // No startAt here, so the lowest values come first, which is the same page the first
        // button returns to; the paging buttons start again from that page.
        query = ProductsRef.orderByChild(choice == 1 ? "pno" : "cno").limitToFirst(pageSize);
        // On the first start the launch count has usually not arrived yet, so firstPageStart can
        // still be 0 here. The count listener sets both values when it returns.
        pageStart = firstPageStart;
        lastPageShown = false;
        firebase();
    }

    /**
     * Lets NavigationUI handle the toolbar's up button with the configuration that treats nav_home
     * as top level, which opens the drawer there.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    /**
     * The category items point ProductsRef at Category2/<name>, set choice from 2 to 8, query by
     * cno and reload through itemlist. The other items start activities or share. It always
     * returns true, so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        int id = item.getItemId();
       if (id == R.id.search_nav) {
            Intent intent = new Intent(Main2Activity.this, SearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.tvseries_nav) {
            choice = 5;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Tv Series");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.homevideos_nav) {
            choice = 6;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Nigeria Home Videos");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.animatedmovies_nav) {
            choice = 7;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Animated Movie");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.animatedseries_nav) {
            choice = 8;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Animated Series");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.rate_nav) {
            try {
                // Tries the store app's market URI first. If no activity handles it,
                // ActivityNotFoundException sends the same id to the store's web page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(intent);
            }
              } else if (id == R.id.admintools_nav) {
            Intent intent = new Intent(Main2Activity.this, login.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            shareApplication();
        } else if (id == R.id.aboutus_nav) {
            Intent intent = new Intent(Main2Activity.this, aboutusnew.class);
            startActivity(intent);
        } else if (id == R.id.bollywood_nav) {
            choice = 2;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Bollywood Movie");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.nollywood_nav) {
            choice = 3;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Nollywood Movie");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.hollywood_nav) {
            choice = 4;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child("Hollywood Movie");
            query = ProductsRef.orderByChild("cno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.nav_home) {
            // Home also hides the search field and resets the two-step search button before it
            // goes back to the pno-ordered home node.
            msearchField.setVisibility(View.GONE);
            IsSearchVisible = false;
            choice = 1;
            ProductsRef = FirebaseDatabase.getInstance().getReference().child("Products2");
            query = ProductsRef.orderByChild("pno").limitToFirst(pageSize);
            itemlist();
            drawer.closeDrawer(GravityCompat.START);
        }


        return true;
    }

    /**
     * Shares a fixed message through a chooser. Any exception is caught and ignored.
     */
    private void shareApplication() {
        try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = "\nDownload the Movie Heist App today, it has various sets of movies you would love to watch\n\n" + "https://app.example/" + "\n\n";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Movie Heist");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Creates a new ad object with the same unit id and starts loading it. Callers that showed or
     * skipped the old ad all depend on this swap.
     */
    public void prepareAd() {
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

    }


    /**
     * Offers to share the app. "Not now" leaves the stored count unchanged, so the next threshold
     * prompts again.
     */
    private void AskForRating(int used) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        myDialog.setTitle("Please Rate Us");
        myDialog.setIcon(R.mipmap.ic_launcher);
        myDialog.setMessage("Thanks for using this app. If you like MOVIE HEIST please share via Whatsapp and other social media platforms");

        myDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareApplication();
                // A share pushes the count down to -300, so the 20 threshold comes back only after
                // 320 more launches (-300 + 320 = 20).
                appUsedCount = -300;
                getSharedPreferences("progress", MODE_PRIVATE).edit().putInt("appUsedCount", appUsedCount).apply();
            }
        });

        myDialog.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        myDialog.show();
    }

    /**
     * Stops the three background schedules and the database listening of both lists, so no
     * callbacks reach views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        runtimer = false;
        scheduler2.shutdown();
        scheduler.shutdown();
        timer.cancel();
        stopListening(recyclerView);
        stopListening(mResultList);
    }

    @Override
    public void onResume() {
        super.onResume();
        runtimer = true;
        // onPause and onStop shut the ad rotation down; it starts again here.
        if (scheduler2.isShutdown()) {
            scheduler2 = Executors.newSingleThreadScheduledExecutor();
            scheduler2.scheduleAtFixedRate(adRotation, 12, 12, TimeUnit.SECONDS);
        }
    }

    /**
     * Only the ad rotation stops here. The interstitial schedule and the connectivity timer keep
     * running until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        runtimer = false;
        scheduler2.shutdown();
    }
    @Override
    public void onPause() {
        // Shutting down an executor that has already been shut down has no effect, so stop coming
        // after pause is harmless.
        super.onPause();
        runtimer = false;
        scheduler2.shutdown();
    }

    /**
     * Any touch while a view has focus hides the soft keyboard before normal dispatch, including a
     * touch on the search field itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void SearchProduct() {
        // Replaces whatever category reference the drawer had chosen; the paging buttons act on
        // this reference afterwards, as on the home list.
        ProductsRef =  FirebaseDatabase.getInstance().getReference().child("Products2");
        choice = 1;

        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(ProductsRef.orderByChild("searchname").startAt(searchname).endAt(searchname + "\uf8ff").limitToFirst(40), Products.class)
                .build();
        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(final ProductViewHolder holder, int position, final Products model) {
                holder.txtProductName.setText(model.getPname());
                holder.txtProductDescription.setText(model.getDescription());
                holder.txtProductPrice.setText(model.getPrice());
                Picasso.get().load(model.getImage()).into(holder.imageView);
                progressBar.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String category = model.getCategory();
                        pid = model.getPid();
                        // The category decides the tap: the four movie categories open the detail
                        // panel with the download button, "ads" opens its link, and every other
                        // category opens the series view with episodes.
                        if (category.equals("Hollywood Movie") || category.equals("Bollywood Movie") || category.equals("Nollywood Movie") || category.equals("Animated Movie")) {
                            state = 2;
                            MoviesView.setVisibility(View.GONE);
                            mResultList.setVisibility(View.GONE);
                            MovieIn.setVisibility(View.VISIBLE);
                            dowloadbutton.setVisibility(View.VISIBLE);
                            movieName.setText(model.getPname());
                            movieDescription.setText(model.getDescription());
                            filename = model.getPname();
                            movieUrl = model.getPrice();
                            Picasso.get().load(model.getImage()).into(movieImage);
                         } else if(category.equals("ads")){
                            adUrl = model.getPrice();
                            customtab();
                        } else {
                            episodesRef = FirebaseDatabase.getInstance().getReference().child("Products2").child(pid).child("Episodes");
                            state = 2;
                            MoviesView.setVisibility(View.GONE);
                            mResultList.setVisibility(View.VISIBLE);
                            MovieIn.setVisibility(View.VISIBLE);
                            dowloadbutton.setVisibility(View.GONE);
                            movieName.setText(model.getPname());
                            movieDescription.setText(model.getDescription());
                            filename = model.getPname();
                            movieUrl = model.getPrice();
                            Picasso.get().load(model.getImage()).into(movieImage);
                            episodelist();
                        }
                    }
                });
            }

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                ProductViewHolder holder = new ProductViewHolder(view);
                return holder;
            }

        };
        // The old adapter stops listening before it is replaced, so it does not keep updating a
        // list that is no longer shown.
        stopListening(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.startListening();
        ////// CHECKING IF THE QUERY EXIST
        ProductsRef.orderByChild("searchname").startAt(searchname).endAt(searchname + "\uf8ff").limitToFirst(40).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    Dialogue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is rethrown as an exception.
                throw databaseError.toException();
            }
        });
    }

    private void itemlist() {
        state = 1;
        MovieIn.setVisibility(View.GONE);
        mResultList.setVisibility(View.GONE);
        MoviesView.setVisibility(View.VISIBLE);
        // Sets up a list view for the node and query that the drawer handler has just chosen, with
        // the progress bar shown until the first item binds.
        progressBar.setVisibility(View.VISIBLE);
        // firstPageShown true makes "first" show the toast; lastPageShown false lets "last" jump.
        firstPageShown = true;
        lastPageShown = false;
        ProductsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                long result = ds.getChildrenCount();
                pageStart = (int) result;
                // Same start-key arithmetic as in onCreate, e.g. 12 category entries give 9999989.
                // The count arrives asynchronously, so firebase() below first runs the plain
                // limitToFirst query the caller set, and pageStart/firstPageStart are filled in
                // afterwards.
                pageStart = 10000001 - pageStart;
                firstPageStart = pageStart;

            }
            @Override
            public void onCancelled(DatabaseError error) { }
        });
        firebase();
    }

    private void firebase(){
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(query, Products.class)
                .build();
        // Each call builds a fresh adapter from the current query, so the paging buttons must set
        // query before calling this; the adapter it replaces stops listening.
        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(final ProductViewHolder holder, int position, final Products model) {
                holder.txtProductName.setText(model.getPname());
                holder.txtProductDescription.setText(model.getDescription());
                holder.txtProductPrice.setText(model.getPrice());
                Picasso.get().load(model.getImage()).into(holder.imageView);
                // The progress bar is hidden only when an item binds, so a query that returns no
                // entries leaves it visible.
                progressBar.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String category = model.getCategory();
                        pid = model.getPid();
                        if (category.equals("Hollywood Movie") || category.equals("Bollywood Movie") || category.equals("Nollywood Movie") || category.equals("Animated Movie")) {
                            state = 2;
                            MoviesView.setVisibility(View.GONE);
                            mResultList.setVisibility(View.GONE);
                            MovieIn.setVisibility(View.VISIBLE);
                            dowloadbutton.setVisibility(View.VISIBLE);
                            movieName.setText(model.getPname());
                            movieDescription.setText(model.getDescription());
                            filename = model.getPname();
                            movieUrl = model.getPrice();
                            Picasso.get().load(model.getImage()).into(movieImage);
                        } else if(category.equals("ads")){
                            adUrl = model.getPrice();
                            customtab();
                        } else {
                            // Episodes are always read from Products2/<pid>/Episodes, even when
                            // the entry came from a category node, so the entry's pid must be a
                            // key under Products2.
                            episodesRef = FirebaseDatabase.getInstance().getReference().child("Products2").child(pid).child("Episodes");
                            state = 2;
                            MoviesView.setVisibility(View.GONE);
                            mResultList.setVisibility(View.VISIBLE);
                            MovieIn.setVisibility(View.VISIBLE);
                            dowloadbutton.setVisibility(View.GONE);
                            movieName.setText(model.getPname());
                            movieDescription.setText(model.getDescription());
                            filename = model.getPname();
                            movieUrl = model.getPrice();
                            Picasso.get().load(model.getImage()).into(movieImage);
                            episodelist();
                        }

                    }
                });
            }

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                ProductViewHolder holder = new ProductViewHolder(view);
                return holder;
            }

        };
        stopListening(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.startListening();

    }

    /**
     * Builds the no-results dialog only if the shared dialog is not already showing, so repeated
     * empty searches on every keystroke do not stack dialogs.
     */
    private void Dialogue(){
        progressBar.setVisibility(View.GONE);
        if(myAlertDialog == null || !myAlertDialog.isShowing() ){
            AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
            myDialog.setTitle("Sorry!");
            myDialog.setIcon(R.mipmap.ic_launcher);
            myDialog.setMessage("It seems there is no search result for this movie here, click yes to use the Movie Heist Broad Search to get movies you can not find here");
            myDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Main2Activity.this, SearchActivity.class);
                    startActivity(intent);
                }
            });
            myDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            myAlertDialog = myDialog.create();
            myAlertDialog.show();}

        }

    /**
     * Offers the update whenever the stored version differs from versionname. YES opens movieUrl,
     * as last written, through customtab2.
     */
    private void Dialogue2(){
        progressBar.setVisibility(View.GONE);
        if(myAlertDialog == null || !myAlertDialog.isShowing() ){
            AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
            myDialog.setTitle("App Update!");
            myDialog.setIcon(R.mipmap.ic_launcher);
            myDialog.setMessage("New version of Movie Heist App is available, click yes to download version "+currentversion+" you are currently using version "+versionname);
            myDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    customtab2();
                }
            });
            myDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            myAlertDialog = myDialog.create();
            myAlertDialog.show();}

    }

    /**
     * Shown by the connectivity poll after 20 offline readings. The poll closes it again on the
     * next online reading.
     */
    private void Dialogueconnect(){
        progressBar.setVisibility(View.GONE);
        if(myAlertDialogconnect == null || !myAlertDialogconnect.isShowing() ){
            AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
            myDialog.setTitle("Connect to a Network");
            myDialog.setIcon(R.mipmap.ic_launcher);
            myDialog.setMessage("To use Movie Heist, turn on mobile data or connect to a Wi-Fi.");
            myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            myAlertDialogconnect = myDialog.create();
            myAlertDialogconnect.show();}

    }



    /**
     * Lists every episode of the entry in pno order with no limit. Tapping one opens the website
     * activity with the episode's name and its price field as the link.
     */
    private void episodelist(){
        FirebaseRecyclerOptions<Products> options2 = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(episodesRef.orderByChild("pno"), Products.class)
                .build();

        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter2 = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options2) {
            @Override
            protected void onBindViewHolder(final ProductViewHolder holder, int position, final Products model) {
                holder.txtProductName.setText(model.getPname());
                progressBar.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View view) {
                        filename = model.getPname();
                        String mvurl = model.getPrice();
                        Intent intent = new Intent(Main2Activity.this, website.class);
                        intent.putExtra("name", filename);
                        intent.putExtra("movieUrl", mvurl);
                        startActivity(intent);
                       }
                });
            }

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout3, parent, false);
                ProductViewHolder holder = new ProductViewHolder(view);
                return holder;
            }

        };
        stopListening(mResultList);
        mResultList.setAdapter(adapter2);
        adapter2.startListening();
       ///// CYCLES THE ORIENTATION, THEN LEAVES IT UNSPECIFIED
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Stops the database listening of the adapter that a list shows, if it has one. */
    private static void stopListening(RecyclerView list) {
        // Both lists only ever receive FirebaseRecyclerAdapter instances in this class, which is
        // what the cast below relies on. A list with no adapter yet is skipped.
        if (list.getAdapter() != null) {
            ((FirebaseRecyclerAdapter<?, ?>) list.getAdapter()).stopListening();
        }
    }

    /**
     * getActiveNetworkInfo returns null when no default network exists, and that counts as offline
     * here as well.
     */
    public void isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, "No internet connection, please turn on your mobile data or connect to an internet source", Toast.LENGTH_LONG).show();
        }
    }


}
