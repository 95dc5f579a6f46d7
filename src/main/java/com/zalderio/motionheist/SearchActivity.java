/*
 * Runs a movie search screen backed by Firebase Realtime Database that also shows Google Mobile
 * Ads. A search click turns the typed title into a lowercase prefix in searchname. SearchProduct
 * then binds a two-column grid to the Products entries whose searchname starts with it, and
 * schedules a check 20 seconds later that reports an empty result or a lost connection. Tapping a
 * result swaps the list for a detail view (state 2) and fills movieUrl and filename, which the
 * download buttons and browser launchers read; each button first shows an interstitial when one is
 * loaded. Two timers rotate interstitials and a one-item ad list until onDestroy shuts them down.
 */
package com.zalderio.motionheist;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderio.motionheist.Model.Products;
import com.zalderio.motionheist.ViewHolder.ProductViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fields here are shared state between the click listeners, the adapters' bind callbacks and the
 * timer tasks, and all of them are touched on the UI thread.
 */
public class SearchActivity extends AppCompatActivity {
    private EditText msearchField;
    private ImageView mSearchBtn;
    private RecyclerView mResultList;
    private RecyclerView mcustomads;
    /**
     * ProductsRef is the Products node searched by title prefix; ProductsRef2 is Category/ads, the
     * source of the rotating ad item.
     */
    private DatabaseReference ProductsRef,ProductsRef2;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.LayoutManager layoutManager2;
    /**
     * searchname is the lowercase prefix that SearchProduct queries; searchname1 is the raw or
     * shortened typed text it is derived from.
     */
    private String searchname,searchname1;
    /**
     * Set by the delayed empty-result check to the number of Products entries matching the prefix.
     */
    private int itemsize;
    /**
     * executor drives the five-minute interstitial, executor2 the twelve-second ad rotation,
     * scheduler2 the per-search result check.
     */
    private ScheduledExecutorService scheduler2, executor, executor2;
    private DownloadManager dm;
    /**
     * Holds the id that DownloadManager.enqueue returns for the last queued movie download.
     */
    private long enqueue;
    DownloadManager.Request request;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private AdView mAdView;
    LinearLayout MoviesView;
    ScrollView MovieIn;
    /**
     * state is 1 while the result list is shown and 2 while the detail view is shown;
     * onBackPressed uses it to decide between going back to the list and leaving.
     */
    int state=1,appUsedCount;
    TextView movieName,movieDescription;
    Button dowloadbutton;
    ProgressBar progressBar;
    ImageView movieImage;
    /**
     * adUrl is set from a tapped ad item, while movieUrl and filename are set from a tapped search
     * result; the buttons and launchers read them later.
     */
    int ranads;String adUrl, movieUrl, filename,declareurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mResultList=findViewById(R.id.recycler_menu);
        progressBar=findViewById(R.id.progressBarLogin);
        msearchField=findViewById(R.id.seachInput);
        mSearchBtn=findViewById(R.id.searcBtn);

        // The Mobile Ads SDK is initialised before any banner or interstitial below loads.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The first interstitial starts loading now, so the buttons can already show it if it
        // finishes before they are pressed.
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        // Show an interstitial every five minutes and load the next one
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 300 seconds and further runs every 300 seconds after that; the
        // runnable runs on the executor thread, so the ad work is posted to the UI thread.
        executor.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i("hello", "world");
                SearchActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mPublisherInterstitialAd.isLoaded()) {
                            mPublisherInterstitialAd.show();
                        } else {
                            Log.d("TAG", " Interstitial not loaded");
                        }
                        // A new interstitial is created and loaded after every tick, whether or
                        // not one was shown, so the next tick and the buttons read a fresh object.
                        prepareAd();

                    }
                });
            }
        }, 300, 300, TimeUnit.SECONDS);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ProductsRef= FirebaseDatabase.getInstance().getReference().child("Products");
        ProductsRef2= FirebaseDatabase.getInstance().getReference().child("Category").child("ads");
        state =1;


        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A new search always returns to the list view. MovieIn and MoviesView are
                    // found later in onCreate, which has finished by the time a click can arrive.
                    state =1;
                       MovieIn.setVisibility(View.GONE);
                       MoviesView.setVisibility(View.VISIBLE);
                searchname1=msearchField.getText().toString();

                // Search by the first three letters, or the first six when the title starts with "the"
                if (!searchname1.startsWith("the") & !searchname1.startsWith("The") & !searchname1.startsWith("THE") &searchname1.length()>2)
                {
                    // Example: "Avengers" is longer than 2 and does not start with any casing of
                    // "the", so it becomes "Ave" and then searchname "ave". Mixed casings such as
                    // "tHe" also land here, because only three casings are checked.
                    searchname1 = searchname1.substring(0, 3);
                    searchname=searchname1.toLowerCase();
                    SearchProduct();
                }
                else if(searchname1.startsWith("THE") &searchname1.length()>5)
                {
                    // Example: "THE MATRIX" keeps six characters, "THE MA", and searches "the ma".
                    // This covers the word "the", its space and two more letters.
                    searchname1= searchname1.substring(0, 6);
                    searchname=searchname1.toLowerCase();
                    SearchProduct();

                }
                else if(searchname1.startsWith("The") &searchname1.length()>5)
                {
                    searchname1 = searchname1.substring(0, 6);
                    searchname=searchname1.toLowerCase();
                    SearchProduct();

                }
                else if(searchname1.startsWith("the") &searchname1.length()>5){
                    // Titles starting with "the" that are at most five characters long, such as
                    // "theo", skip all these branches and reach the final else.
                    searchname1 = searchname1.substring(0, 6);
                    searchname=searchname1.toLowerCase();
                    SearchProduct();
                }


                else
                {
                    // Reached by short input of at most two characters (for example "Up" searches
                    // "up"), including empty input, and by "the"-titles of three to five
                    // characters; the whole text is lowercased and searched.
                    searchname=searchname1.toLowerCase();
                    SearchProduct();
                }
                // The bar stays visible until the first result row binds or the delayed check
                // finds zero matches; with no connection the check does not hide it.
                progressBar.setVisibility(View.VISIBLE);
            }
        });


        mcustomads=findViewById(R.id.recycler_menu2);
        // mcustomads lists one ad at a time vertically; mResultList below uses a two-column grid.
        mcustomads.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(this);
        mcustomads.setLayoutManager(layoutManager2);



        mResultList=findViewById(R.id.recycler_menu);
        mResultList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this,2);
        mResultList.setLayoutManager(layoutManager);

        MovieIn=findViewById(R.id.movie_info);
        MoviesView=findViewById(R.id.movie_view);
        // The device is subscribed to the messaging topic "motionheist" each time the screen is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("motionheist");

        movieName=findViewById(R.id.movie_name);
        movieDescription=findViewById(R.id.movie_description);
        dowloadbutton=findViewById(R.id.download_btn);
        movieImage=findViewById(R.id.movie_image);
        Button sbutton=findViewById(R.id.download_btn2);

        dowloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is loaded, the website activity starts only after the ad closes.
                // Otherwise it starts at once. In both cases it gets the current filename and
                // movieUrl as extras "name" and "movieUrl".
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    mPublisherInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(SearchActivity.this, website.class);
                            intent.putExtra("name", filename);
                            intent.putExtra("movieUrl", movieUrl);
                            startActivity(intent);

                            // Code to be executed when the interstitial ad is closed.
                        }

                    });

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(SearchActivity.this, website.class);
                    intent.putExtra("name", filename);
                    intent.putExtra("movieUrl", movieUrl);
                    startActivity(intent);
                }
            }
        });

        sbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens movieUrl in a custom tab through customtab2, after the interstitial closes
                // when one was loaded.
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();

                    mPublisherInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            customtab2();

                            // Code to be executed when the interstitial ad is closed.
                        }

                    });

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    customtab2();
                }
            }
        });


        FloatingActionButton mVlcBtn=findViewById(R.id.fab);
        mVlcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();

                    mPublisherInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            try {
                                Intent downloadIntent = new Intent();
                                downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                startActivity(downloadIntent);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setType("video/*");
                                startActivity(intent);
                            }
                            // Code to be executed when the interstitial ad is closed.
                        }

                    });

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    try {
                        Intent downloadIntent = new Intent();
                        downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        startActivity(downloadIntent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setType("video/*");
                        startActivity(intent);
                    }
                }
            }
        });


        FloatingActionButton mVlcBtn2=findViewById(R.id.fab2);
        // Behaves the same as the first floating button, so both buttons lead to the downloads
        // list or a video viewer.
        mVlcBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();

                    mPublisherInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            try {
                                Intent downloadIntent = new Intent();
                                downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                startActivity(downloadIntent);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setType("video/*");
                                startActivity(intent);
                            }
                            // Code to be executed when the interstitial ad is closed.
                        }

                    });

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");

                    try {
                        Intent downloadIntent = new Intent();
                        downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        startActivity(downloadIntent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setType("video/*");
                        startActivity(intent);
                    }
                }
            }
        });
        // Rotate the custom ad banner every twelve seconds
        executor2 = Executors.newSingleThreadScheduledExecutor();
        // Every twelve seconds, after a first delay of twelve, one ad item is picked and shown in
        // mcustomads; the work is posted to the UI thread because it replaces a view's adapter.
        executor2.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i("hello", "world");
                SearchActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Random rand = new Random();
                        // cno1 is a random value from 1 to 3. The query returns the single ad with
                        // the lowest cno at or above it, so with ads at cno 1 and 3, a draw of 2
                        // or 3 shows the cno 3 ad.
                        int cno1 = rand.nextInt(3) + 1;

                        FirebaseRecyclerOptions<Products> options =
                                new FirebaseRecyclerOptions.Builder<Products>()
                                        .setQuery(ProductsRef2.orderByChild("cno").startAt(cno1).limitToFirst(1), Products.class)
                                        .build();


                        // Each tick builds a new adapter for one ad and replaces the previous one
                        // in mcustomads; the previous one stops listening. setAdapter touches
                        // views, which is why this runs on the UI thread.
                        FirebaseRecyclerAdapter<Products,ProductViewHolder> adapter= new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options)

                        {


                            @Override
                            protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull final Products model) {

                                // Only the ad image is bound; the layout product_items_layout2
                                // uses holder.imageView2.
                                Picasso.get().load(model.getImage()).into(holder.imageView2);


                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The ad entry's price field is read as the link to open,
                                        // and customtab launches it.
                                        adUrl=model.getPrice();
                                        customtab();

                                    }
                                });


                            }

                            @NonNull
                            @Override
                            public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                                View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_items_layout2,viewGroup,false);
                                ProductViewHolder holder = new ProductViewHolder(view);
                                return holder;
                            }
                        };
                        // The old adapter stops listening before it is replaced, so only the
                        // newest query stays attached to the database.
                        stopListening(mcustomads);
                        mcustomads.setAdapter(adapter);
                        adapter.startListening();

                    }
                });
            }
        }, 12, 12, TimeUnit.SECONDS);

        LinearLayout weblayout=findViewById(R.id.weblayout);
        LinearLayout adslayout=findViewById(R.id.adslayout);

        Random rand = new Random();
        // nextInt(2)+1 is 1 or 2 with equal chance: 2 reveals weblayout, 1 reveals adslayout, and
        // the other keeps whatever visibility the layout file gives it.
        int layoutChoice = rand.nextInt(2) + 1;
        if (layoutChoice==2)
            weblayout.setVisibility(View.VISIBLE);
        else
            adslayout.setVisibility(View.VISIBLE);

    }




    /**
     * Downloads movieUrl into public storage as filename plus ".mp4" once write permission is
     * held. Without it, on API 23 and up, it asks for the permission, and
     * onRequestPermissionsResult repeats the download when the permission is granted. Below API 23
     * without the permission it does nothing.
     */
    private void storagepermission()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // The folder under the external storage root is created first if it is missing; mkdirs
            // also creates any missing parent folders.
            File folder = new File(Environment.getExternalStorageDirectory() + "/MovieHeist");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            try {
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // movieUrl must already be set by a result tap; Uri.parse turns the text into the
                // download source.
                request = new DownloadManager.Request(Uri.parse(movieUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // Example: filename "Inception" saves as Inception.mp4 in the MovieHeist public
                // folder.
                request.setDestinationInExternalPublicDir("/MovieHeist", filename + ".mp4");
                enqueue = dm.enqueue(request);

                Intent downloadIntent = new Intent();
                downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // After queueing, the system downloads list opens so the new download is visible.
                startActivity(downloadIntent);
            }
            catch(Exception e)
            {
                // If any step of queueing throws, movieUrl is handed to whatever app views that
                // URL instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movieUrl));
                startActivity(intent);
            }



        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Permission is not granted
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The answer arrives asynchronously in onRequestPermissionsResult with this request
            // code.
            requestPermissions(permissions, DOWNLOAD_REQUEST_CODE);
        }


    }
    /**
     * The request code of the storage permission request; the result below acts only on it.
     */
    public final static int DOWNLOAD_REQUEST_CODE = 1024;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == DOWNLOAD_REQUEST_CODE) {

            // An empty grantResults means the request was interrupted, so the length check comes
            // before reading the first entry; only the first result is read because only one
            // permission was asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // User granted storage permission...
                File folder = new File(Environment.getExternalStorageDirectory() + "/MotionHeist");
                if (!folder.exists()) {
                    folder.mkdirs();
                }




                // This repeats the queueing in storagepermission, but into the MotionHeist folder
                // and without the catch that opens movieUrl directly.
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                request = new DownloadManager.Request(Uri.parse(movieUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setDestinationInExternalPublicDir("/MotionHeist", filename + ".mp4");
                enqueue = dm.enqueue(request);



                Intent downloadIntent = new Intent();
                downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(downloadIntent);
            }
        }
    }

    /**
     * Opens adUrl in a custom tab with the app's primary colour on the toolbar. It first pins one
     * browser package; if launching with it throws, the package is cleared so the system chooses
     * any handler.
     */
    private void customtab()
    {
        CustomTabsIntent.Builder builder=new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        CustomTabsIntent intent=builder.build();
        try
        {
            intent.intent.setPackage("com.android.chrome");
            intent.launchUrl(this, Uri.parse(adUrl));

        }
        catch (Exception e)
        {
            intent.intent.setPackage(null);
            intent.launchUrl(this, Uri.parse(adUrl));
        }
    }

    @Override
    public void onBackPressed() {
        // In the detail view, back returns to the result list instead of leaving the screen.
        if (state!=1)
        {
            state =1;
            MovieIn.setVisibility(View.GONE);
            MoviesView.setVisibility(View.VISIBLE);
        }
        else
        {
            // On the list, back performs the default action and then finish closes the activity.
            super.onBackPressed();
            finish();
        }


    }

    /**
     * searchname must be set before this runs. Each call starts a new executor and a new result
     * adapter for mResultList, in place of the previous ones.
     */
    private void SearchProduct() {


        // Once, after 20 seconds, report when the search returned nothing or there is no connection;
        // the previous search's check goes, as it would read this search's name.
        if (scheduler2 != null) {
            scheduler2.shutdown();
        }
        scheduler2 = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 20 seconds, and the period of a billion seconds means it does
        // not repeat while the screen exists.
        scheduler2.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                SearchActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // ".info/connected" is Firebase's own location holding whether the client
                        // is connected to the database right now; it is read once.
                        FirebaseDatabase.getInstance().getReference(".info/connected").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                boolean connected = snapshot.getValue(Boolean.class);
                                if(connected) {
                                    // This count query has no limit, unlike the 60-row list query,
                                    // so it counts every entry whose searchname starts with the
                                    // prefix.
                                    ProductsRef.orderByChild("searchname")
                                            .startAt(searchname).endAt(searchname+ "\uf8ff")
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot)
                                                {
                                                    long cc=dataSnapshot.getChildrenCount();
                                                    itemsize=(int)cc;
                                                    // Only zero matches produce a message; any positive
                                                    // count is left to the list adapter, which has
                                                    // already hidden the progress bar on its first bind.
                                                    if (itemsize==0) {
                                                        Toast toast = Toast.makeText(getBaseContext(), "No result found", Toast.LENGTH_LONG);
                                                        toast.show();
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                }
                                            });
                                } else {


                                    // The connection message appears once per search, 20 seconds
                                    // after it started.
                                    Toast.makeText(getBaseContext(), "Connection Error, ensure you have an active internet connection", Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });


                    }
                });
            }
        }, 20, 1000000000, TimeUnit.SECONDS);






          // Prefix match on searchname
          FirebaseRecyclerOptions<Products> options =
                new FirebaseRecyclerOptions.Builder<Products>()
                        .setQuery(ProductsRef.orderByChild("searchname").startAt(searchname).endAt(searchname+ "\uf8ff").limitToFirst(60), Products.class)
                        .build();




        // Each row shows name, description, price text and image; binding the first row also hides
        // the progress bar.
        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter=
                new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options)
                {
                    @Override
                    protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull final Products model) {

                        holder.txtProductName.setText(model.getPname());
                        holder.txtProductDescription.setText(model.getDescription());
                        holder.txtProductPrice.setText(model.getPrice());
                        Picasso.get().load(model.getImage()).into(holder.imageView);
                        progressBar.setVisibility(View.GONE);
                        // Every bind overwrites filename, so before any tap it holds the name of
                        // the most recently bound row.
                        filename=model.getPname();


                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            // A tap moves to the detail view and copies the row's name,
                            // description and image into it. It also stores the price field as
                            // movieUrl, which the download buttons use.
                            state=2;
                            MoviesView.setVisibility(View.GONE);
                            MovieIn.setVisibility(View.VISIBLE);
                             movieName.setText(model.getPname());
                             movieDescription.setText(model.getDescription());
                             filename=model.getPname();
                             movieUrl=model.getPrice();
                            Picasso.get().load(model.getImage()).into(movieImage);

                            }
                        });



                    }

                    @NonNull
                    @Override
                    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout,parent,false);
                        ProductViewHolder holder = new ProductViewHolder(view);
                        return holder;
                    }
                };
        // The previous search's adapter stops listening first, so earlier results no longer update
        // the grid.
        stopListening(mResultList);
        mResultList.setAdapter(adapter);
        adapter.startListening();

    }
    /** Stops the database listening of the adapter that a list shows, if it has one. */
    private static void stopListening(RecyclerView list) {
        // The cast holds because this class only ever sets FirebaseRecyclerAdapter instances on
        // these lists.
        if (list.getAdapter() != null) {
            ((FirebaseRecyclerAdapter<?, ?>) list.getAdapter()).stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers and the lists' database listeners go with the screen.
        executor.shutdown();
        // After shutdown the executors run no more periodic ticks, so no task posts work to this
        // destroyed activity.
        executor2.shutdown();
        if (scheduler2 != null) {
            scheduler2.shutdown();
        }
        // Both lists' adapters stop listening to the database when the screen goes.
        stopListening(mcustomads);
        stopListening(mResultList);
    }

    // Creates and loads a fresh interstitial ad
    public void prepareAd(){


        // The previous interstitial object is replaced, not reused; a listener set on the old one
        // by a button stays on the old object.
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        }

    /**
     * Opens movieUrl in a custom tab. It tries three browser packages in turn, each catch moving
     * on to the next when launching throws, and finally clears the package so the system picks any
     * handler; an error on that last launch is not caught.
     */
    private void customtab2()
    {
        CustomTabsIntent.Builder builder=new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        CustomTabsIntent intent=builder.build();
        try
        {
            intent.intent.setPackage("com.android.chrome");
            intent.launchUrl(this, Uri.parse(movieUrl));

        }
        catch (Exception e)
        {
            //try Opera Browser
            try
            {
                intent.intent.setPackage("com.opera.browser");
                intent.launchUrl(this, Uri.parse(movieUrl));

            }
            catch (Exception e2)
            {
                //try UC Mini
                try
                {
                    intent.intent.setPackage("com.UCMobile.intl");
                    intent.launchUrl(this, Uri.parse(movieUrl));

                }
                catch (Exception e3)
                {

                    intent.intent.setPackage(null);
                    // With no package set, the system resolves any app that can view the URL.
                    intent.launchUrl(this, Uri.parse(movieUrl));
                }


            }
        }
    }


}
