/*
 * Shows a searchable two-column grid of entries stored under one category in the Firebase Realtime
 * Database, with the category taken from the launching intent. A tap on the search button turns
 * the typed text into a lowercase prefix. SearchProduct then builds a FirebaseUI adapter for a
 * prefix query on the searchname child and swaps it onto the grid in place of the previous
 * adapter. It also schedules a delayed connectivity check that either counts the matches or shows
 * a toast. Tapping a result opens SeriesUpload, and onDestroy stops the adapter currently on the
 * grid.
 */
package com.zalderio.motionheist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderio.motionheist.Model.Products;
import com.zalderio.motionheist.ViewHolder.ProductViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SeriesActivity extends AppCompatActivity {

    /**
     * mResultList is the results grid, and mcustomads gets a vertical linear layout in onCreate
     * but no adapter in this class.
     */
    private RecyclerView mResultList, mcustomads;
    /**
     * From onCreate on, ProductsRef points at Category2/<category>, and every search query and
     * count in this class is built on it.
     */
    private DatabaseReference ProductsRef,ProductsRef2;

    LinearLayout MoviesView;
    ProgressBar progressBar;

    /**
     * Match count from the delayed check for the latest search, written only in that check's
     * callback.
     */
    private  int itemsize;

    private Toast toastm;

    private ImageView mSearchBtn;
    private String CategoryName;
    String filename,movieUrl,adUrl;
    /**
     * Holds the raw typed text, then the shortened form of it.
     */
    private String searchname1;

    /**
     * Lowercased form of searchname1, used as the prefix that both queries match against.
     */
    private String searchname;

    private EditText msearchField;

    RecyclerView.LayoutManager layoutManager,layoutManager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mResultList = findViewById(R.id.recycler_menu);
        progressBar=findViewById(R.id.progressBarLogin);
        msearchField = findViewById(R.id.seachInput);
        mSearchBtn = findViewById(R.id.searcBtn);
        MoviesView=findViewById(R.id.movie_view);





        // The launching intent must carry a "category" extra; its value becomes both the screen
        // title and the child read under Category2.
        CategoryName = getIntent().getExtras().get("category").toString();
        setTitle(CategoryName);
        ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child(CategoryName);

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (toastm != null) {
                    toastm.cancel();
                }

                    MoviesView.setVisibility(View.VISIBLE);

                    searchname1 = msearchField.getText().toString();

                    // Text longer than two characters that does not begin with "the", "The" or
                    // "THE" is cut to its first three characters, so "Breaking Bad" searches the
                    // prefix "bre".
                    if (!searchname1.startsWith("the") & !searchname1.startsWith("The") & !searchname1.startsWith("THE") & searchname1.length()>2) {

                        searchname1 = searchname1.substring(0, 3);

                        searchname = searchname1.toLowerCase();
                        SearchProduct();
                    }else if(searchname1.startsWith("THE") & searchname1.length()>5){

                        // Text beginning with the article and longer than five characters keeps
                        // six characters, so the prefix covers the article plus the next word's
                        // opening letters: "The Office" becomes "the of".
                        searchname1 = searchname1.substring(0, 6);

                        searchname = searchname1.toLowerCase();
                        SearchProduct();

                    }else if(searchname1.startsWith("The") & searchname1.length()>5){

                        searchname1 = searchname1.substring(0, 6);

                        searchname = searchname1.toLowerCase();
                        SearchProduct();


                    }else if(searchname1.startsWith("the") & searchname1.length()>5){

                        searchname1 = searchname1.substring(0, 6);

                        searchname = searchname1.toLowerCase();
                        SearchProduct();


                    }

                    else{

                        // Reached by text of at most two characters, or by text beginning with the
                        // article that has five characters or fewer, which is searched as typed
                        // but lowercased: "Thea" becomes "thea". An empty field gives an empty
                        // prefix, which matches from the start of the ordered children up to the
                        // row limit.
                        searchname = searchname1.toLowerCase();

                        SearchProduct();
                    }

                // Set right after SearchProduct attaches the new adapter, and the adapter's
                // callbacks hide the bar once rows bind, data arrives or the query fails.
                progressBar.setVisibility(View.VISIBLE);

            }
        });



        mcustomads=findViewById(R.id.recycler_menu2);
        mcustomads.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(this);
        mcustomads.setLayoutManager(layoutManager2);




        mResultList=findViewById(R.id.recycler_menu);
        mResultList.setHasFixedSize(true);
        // Results are laid out two per row.
        layoutManager= new GridLayoutManager(this,2);
        mResultList.setLayoutManager(layoutManager);

        // Subscribes the device to the motionheist messaging topic every time this activity is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("motionheist");




    }


    /**
     * Builds and attaches a new adapter for the current searchname, and separately schedules the
     * delayed connection check and count. Both read the searchname field, not a copy of it.
     */
    private void SearchProduct() {


        // After a delay, check the connection and count the matching results
       ScheduledExecutorService service = Executors
                .newSingleThreadScheduledExecutor();
        // The first run is after 20 seconds, and with a period of 1000000000 seconds no later run
        // comes while the activity is in use. This is a one-off delayed connection check, so the
        // run shuts its executor down.
        service.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // .info/connected is the Realtime Database location that reports whether
                        // the client is connected to the backend; reading it once gives the state
                        // at that moment.
                        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
                        connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                boolean connected = snapshot.getValue(Boolean.class);
                                if (connected) {


                                    // Same prefix query as the adapter uses but without the 60-row
                                    // limit, so itemsize counts every match.
                                    ProductsRef.orderByChild("searchname").startAt(searchname)
                                            .endAt(searchname + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            itemsize = (int) dataSnapshot.getChildrenCount();

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                } else {
                                    // not connected
                                    Toast.makeText(getBaseContext(), "Connection Error, ensure you have an active internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                            }
                        });

                    }
                });
                service.shutdown();
            }
        }, 20, 1000000000, TimeUnit.SECONDS);


        FirebaseRecyclerOptions<Products> options =
                new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(ProductsRef.orderByChild("searchname").startAt(searchname)
                        .endAt(searchname + "\uf8ff").limitToFirst(60), Products.class).build();







        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull final Products model) {
                // Text fields come straight from the Products model, and Picasso loads the image
                // asynchronously into the row.
                holder.txtProductName.setText(model.getPname());
                holder.txtProductDescription.setText(model.getDescription());
                holder.txtProductPrice.setText(model.getPrice());
                Picasso.get().load(model.getImage()).into(holder.imageView);
                // The first row to bind hides the progress bar.
                progressBar.setVisibility(View.GONE);



                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Passes the category, display name and pid so that SeriesUpload receives
                        // the same identifiers this row was built from.
                        Intent intent = new Intent(SeriesActivity.this, SeriesUpload.class);
                        String productName= model.getPname();
                        String pid= model.getPid();
                        intent.putExtra("category",CategoryName);
                        intent.putExtra("name",productName);
                        intent.putExtra("pid",pid);
                        startActivity(intent);

                    }
                });

            }

            // The bar also goes once the search has loaded, with or without results, or has failed.
            @Override
            public void onDataChanged() {
                // Also hides the bar when the query loads zero rows, since no bind happens then.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }

            @NonNull
            @Override
            public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                    // Inflated with attachToRoot false because the RecyclerView attaches the row
                    // itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                    ProductViewHolder holder = new ProductViewHolder(view);
                    return holder;


            }
        };
        // Each search builds a new adapter and puts it in place of the one already on the list,
        // which stops listening.
        stopListening(mResultList);
        mResultList.setAdapter(adapter);
        adapter.startListening();

    }

    /** Stops the database listening of the adapter that a list shows, if it has one. */
    private static void stopListening(RecyclerView list) {
        // The cast holds here because SearchProduct is the only place in this class that sets an
        // adapter on the results list.
        if (list.getAdapter() != null) {
            ((FirebaseRecyclerAdapter<?, ?>) list.getAdapter()).stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last search's adapter so its database listener does not outlive the activity;
        // when no search ran, there is no adapter and nothing is stopped.
        stopListening(mResultList);
    }




}
