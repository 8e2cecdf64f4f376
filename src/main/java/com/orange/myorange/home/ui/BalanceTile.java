/*
 * Displays account balances as one to three animated arc gauges on a dashboard tile, with an
 * optional extra line of information below them. initTile reads the requested gauge count and
 * title from XML attributes and builds a cached, retrying request for balance data, which
 * forceRefresh runs. The answer arrives in handleEvent, or handleAction on error, which rebuild
 * balanceItems and call setData. setData swaps the inflated layout to fit the item count, picks
 * the extra-line item from configuration, and hands each item to updateGauge, which chooses
 * colours and text and starts a progress animation. The gauge count, the current layout model and
 * balanceItems are shared across these steps, and setData reads the count and model back from the
 * TileViewHolder tag.
 */
package com.orange.myorange.home.ui;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Balance;
import com.orange.eden.data.model.entity.Balances;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.AppResources.StyleRes;
import com.orange.myorange.AppResources.StyleableRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.balances.model.BalanceItem;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.RequestTask;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Custom tile element, displaying gauges for Balances 
 * It can be displayed as simple tile on Dashboard fragment
 */
public class BalanceTile extends BaseTile
{
    /**
     * Tile heading, taken from the tileTitle attribute or, when that is absent, from the default
     * balance title string; it is reapplied each time a layout is inflated.
     */
    private String             title;
    private TextView           titleView;
    private TextView           lastUpdateView;
    /**
     * nbGauges is the gauge count requested in XML; tileModel is the layout currently inflated: 0
     * for the error or empty layout, otherwise 1 to 3 gauges.
     */
    private int                nbGauges   = 1, tileModel = 1;
    /**
     * Formatted refresh date and time of the last response, shown in the last-update view; it
     * stays empty until a response arrives.
     */
    private String             refreshDate = "";
    /**
     * Null means an error or missing data and selects the error layout; an empty list selects the
     * no-gauge layout. Order matters: the first items become gauges and later ones are candidates
     * for the extra line.
     */
    private List<BalanceItem>  balanceItems;
    private Context            context;
 
    //object to display the additional information under the gauges
    private RelativeLayout     informationsView;
    private TextView           informationsTitle;
    private TextView           informationsValue;
    /**
     * Numeric value of the extra-line item; its sign selects the colours of the extra line.
     */
    private double             displayedValue;
    /**
     * Reset to null at each render; if it stays null, the information view is hidden.
     */
    private String             displayedText = null;      //string to display in the additional information
    /**
     * Name of the item shown as the title of the extra line.
     */
    private String             displayedLabel = "";
    /**
     * Subsection of the current account, matched against the configured lists that enable the
     * extra line; it stays null when no account is found.
     */
    private String             currentSubsection; 
    
    

    /**
     * Constructor called when tile is added by xml
     * @param context tile's context
     * @param attrs tile's attributes
     */
    public BalanceTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
       
        
    }

    /**
     * Reads the styled attributes, records the gauge count, lets the base tile initialise, then
     * builds the balance request. The TypedArray is recycled in finally, so it is released even if
     * reading an attribute fails.
     */
    @Override
    protected void initTile(Context context, AttributeSet attrs)
    {
        logTag = "Dashboard.BalanceTile";
        
        //get attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.BalanceTile);
        
        try
        {
            // Falls back to one gauge when the attribute is not set.
            nbGauges = ta.getInt(StyleableRes.BalanceTile_nbGauges, 1);
            title = (ta.getString(StyleableRes.BalanceTile_tileTitle) == null) 
                    ? getResources().getString(StringRes.Dashboard_Balance_tileTitle)
                    : ta.getString(StyleableRes.BalanceTile_tileTitle);
        }
        finally
        {
            ta.recycle();
        }
        
        Logger.debug(logTag, "mNbGauges=" + nbGauges + " " + this);

        // Save the number of gauges before any response is received
        preferences.putInt("nb_gauges", nbGauges);

        // Base initialisation follows the nb_gauges write, so the saved count is in place before
        // the request is built or answered.
        super.initTile(context, attrs);
    	
    	// Kept for setData and handleEvent, which need resources, strings and display metrics
    	// after initialisation.
    	this.context = context;
    	
    	params = new Properties();
    	
        // The request asks for the dashboard's default subsections; cached responses are accepted
        // and failed requests are retried.
        params.put("subsection", DashboardFragment.defaultSubsections);
        requestTask = new RequestTask(logTag, (Activity)context, "get", params, null, this);
        requestTask.cacheEnabled = true;
        requestTask.retryEnabled = true;
        // Registers the task with the Navigator under this class's simple name.
        Navigator.register(BalanceTile.class.getSimpleName(), requestTask);
        
        //get currentSubsection
        AccountBalance accbal = BalanceHelper.getAccount(this.context);
        // Without an account, currentSubsection stays null, so only "all" entries in the
        // configuration lists can enable the extra line.
        if(accbal != null)
        {
        	currentSubsection = accbal.subsection;
        }
    }
    
    @Override
    public void forceRefresh()
    {
        // Lets the base tile refresh first, then re-runs the balance request if one was built; the
        // answer comes back through handleEvent or handleAction.
        super.forceRefresh();

        if (requestTask != null)
        {
            requestTask.execute();
        }
    }
    
    /**
     * This method is used to inflate the right layout inside a BalanceTile
     * depending on the number of gauges
     * @param context the current Context
     */
    @Override
    protected void inflateLayout(Context context)
    {
        Logger.debug(logTag, "inflateChildren mNbGauges=" + nbGauges);

        // Counts other than 1, 2 or 3 fall back to the one-gauge layout, so tileModel is always 1
        // to 3 after this switch. Example: nbGauges 5 inflates the one-gauge layout and sets
        // tileModel 1.
        switch (nbGauges)
        {
        case 1 :
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_one_gauge, this, true);
            tileModel = 1;
            break;
        case 2 :
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_two_gauges, this, true);
            tileModel = 2;
            break;
        case 3 :
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_three_gauges, this, true);
            tileModel = 3;
            break;
        default :
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_one_gauge, this, true);
            tileModel = 1;
            break;
        }
        
        // Records which layout is inflated, so a later comparison with the item count can tell
        // whether the layout must change.
        preferences.putInt("tile_model", tileModel);
        
        //find dynamic View holders for Gauge's mutable data
        lastUpdateView     = (TextView) findViewById(IdRes.last_update);
        
        //set title
        titleView = (TextView)findViewById(IdRes.title);
        // The title view is looked up after every inflation because each layout has its own copy.
        titleView.setText(title);
    }

    /**
     * Renders balanceItems into the tile: fits the layout to the number of items, then fills the
     * error or empty message, the extra line and each gauge. It must run after handleEvent or
     * handleAction have set balanceItems and refreshDate.
     */
    private void setData()
    {
        // The gauge count and current model are then re-read from the TileViewHolder extras held
        // in the tag, replacing the field values; the tag must be a TileViewHolder or the cast
        // fails.
        Logger.debug(logTag, "setData mNbGauges=" + nbGauges + " " + this);
        
        //set the number of gauges
        nbGauges = ((TileViewHolder) getTag()).extras.getInt("nb_gauges");
               
        //set the tile model
        tileModel = ((TileViewHolder) getTag()).extras.getInt("tile_model");
        
        Logger.debug(logTag, "computeTileModel");
        
        // Screen size in pixels and dp is computed only for the log lines below; it does not
        // affect the chosen layout.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        
        //get screen size in dp
        float screenHeightDp = metrics.heightPixels / metrics.density;
        float screenWidthDp = metrics.widthPixels / metrics.density;
        
        Logger.info(logTag, "computeTileModel : screen size in pixels " + metrics.heightPixels + "x" + metrics.widthPixels);
        Logger.info(logTag, "computeTileModel : screen density " + metrics.density);
        Logger.info(logTag, "computeTileModel : screen size in dp " + screenHeightDp + "x" + screenWidthDp);
        
        
        //Force enable tile
        this.setEnabled(true);

        // Null and empty lists both clear the tile, but null picks the error layout and an empty
        // list the no-gauge layout; either way tileModel becomes 0 and the tile stops being
        // clickable.
        if(balanceItems == null || balanceItems.size() == 0)
        {
            Logger.debug(logTag, "switch to 0 gauge model");
            //switch to empty tile
            removeAllViews();
            
            if (balanceItems == null)
            {
                LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_error_gauge, this, true);
            }
            else
            {
                LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_no_gauge, this, true);
            }
            
            this.requestLayout();
            
            tileModel = 0;
            preferences.putInt("tile_model", tileModel);

            // Views of the removed layout are gone, so the last-update view is looked up again in
            // the new one; each branch below does the same.
            lastUpdateView = (TextView) findViewById(IdRes.last_update);
            this.setClickable(false);
        }

        else if((balanceItems.size() > 0 && nbGauges == 1 && tileModel != 1)
                 || (balanceItems.size() == 1 && nbGauges > 1 && tileModel != 1))
        {
            // Reached when one gauge is requested but another layout is shown, or when more are
            // requested but only one item exists. Example: one item with nbGauges 3 and tileModel
            // 3 swaps to the one-gauge layout.
            Logger.debug(logTag, "switch to 1 gauge model");
            //switch to tile with one Gauge
            removeAllViews();
            
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_one_gauge, this, true);
            this.requestLayout();
            
            tileModel = 1;
            preferences.putInt("tile_model", tileModel);

            lastUpdateView = (TextView) findViewById(IdRes.last_update);
            this.setClickable(true);
        }
        else if((balanceItems.size() >= 2
                && nbGauges == 2 && tileModel != 2)
                 || (balanceItems.size() == 2 && nbGauges > 2 && tileModel != 2))
        {
            // Same rule for two gauges: two requested with at least two items, or more requested
            // with exactly two items. Example: two items with nbGauges 3 and tileModel 3 give
            // tileModel 2. When no branch matches, the current layout is kept.
            Logger.debug(logTag, "switch to 2 gauges model");
            //switch to tile with two Gauge
            removeAllViews();
            
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_two_gauges, this, true);
            this.requestLayout();
            
            tileModel = 2;
            preferences.putInt("tile_model", tileModel);

            lastUpdateView = (TextView) findViewById(IdRes.last_update);
            this.setClickable(true);
        }
        else if((balanceItems.size() >= 3
                && nbGauges == 3 && tileModel != 3)
                || (balanceItems.size() == 3 && nbGauges > 3 && tileModel != 3))
        {
            // Three requested with at least three items, or more than three requested with exactly
            // three items.
            Logger.debug(logTag, "switch to 3 gauges model");
            //switch to tile with three gauges
            removeAllViews();
            
            LayoutInflater.from(context).inflate(LayoutRes.dashboard_tile_three_gauges, this, true);
            
            this.requestLayout();
            
            tileModel = 3;
            preferences.putInt("tile_model", tileModel);

            lastUpdateView = (TextView) findViewById(IdRes.last_update);
            this.setClickable(true);
        }
         
        //set title
        titleView = (TextView)findViewById(IdRes.title);
        titleView.setText(title);
         
        // Model 0 shows only a message and returns here, skipping the extra line and the gauges;
        // the refresh date is shown only for the empty-list case.
        if(tileModel == 0)
        {
            Logger.debug(logTag, "setData for 0 gauge");
            
            //Error Response or empty usage data response
            if (balanceItems == null)
            {
                Logger.debug(logTag, "error model");
                ((TextView) findViewById(IdRes.message)).setText(context.getString(StringRes.Dashboard_BalanceError_ErrorMsg));
            }
            else
            {
                Logger.debug(logTag, "0 gauges model");
                lastUpdateView.setText(refreshDate);
                ((TextView) findViewById(IdRes.message)).setText(context.getString(StringRes.Dashboard_BalanceError_NoGaugeMsg));
            }
          
            return;
        }
        
         //set the informations layout which is common to all tile models
         informationsView = (RelativeLayout)findViewById(IdRes.informations_view);
         informationsTitle = (TextView)findViewById(IdRes.informations_title);
         informationsValue = (TextView)findViewById(IdRes.informations_value);
       
         //Parameter management
         String displayRemails = ((String)ConfigManager.getInstance(context).properties.get("balance.displayRemainingEnabled"));
         
         List<String> remainings = null;
         // The property is a comma-separated list of subsections or "all"; null, empty or "none"
         // leaves the remaining extra line disabled. Example: "a,all" enables it for every
         // subsection.
         if(displayRemails != null && !displayRemails.equals("none") && !displayRemails.isEmpty()) 
         {
        	remainings = new LinkedList<>(Arrays.asList(displayRemails.split(",")));
         }
         
         boolean remaining_choosed = false;
         
         if(remainings != null)
         {
             // Subsections match regardless of case, while "all" must be lower case. Example:
             // entry "B" matches currentSubsection "b".
             for(int i = 0; i < remainings.size(); i++)
                 if((remainings.get(i)).equalsIgnoreCase(currentSubsection)
                    || (remainings.get(i)).equals("all"))
                     remaining_choosed = true;
         }
         
         String displayOOBs = ((String)ConfigManager.getInstance(context).properties.get("balance.displayOutOfBundleEnabled"));
         
         List<String> outofbundles = null;           
         // Parsed the same way as the remaining list, from the out-of-bundle property.
         if(displayOOBs != null && !displayOOBs.equals("none") && !displayOOBs.isEmpty()) 
         {
         	outofbundles = new LinkedList<>(Arrays.asList(displayOOBs.split(",")));
         }
         
         boolean outofbundle_choosed = false;
         
         if(outofbundles != null)
         {
             for(int i = 0; i < outofbundles.size(); i++)
                 if((outofbundles.get(i)).equalsIgnoreCase(currentSubsection)
                    || (outofbundles.get(i)).equals("all"))
                     outofbundle_choosed = true;
         }
         

         //search if there is a balance displayed as an additional information to get out of bundle balance
         displayedText = null;
         // The extra item is looked for only beyond the gauges, from index nbGauges onward, and
         // only if a list enabled it. Example: nbGauges 2 with four items searches indexes 2 and
         // 3; with two items nothing is shown. Out-of-bundle takes precedence when both lists
         // match.
         if(nbGauges < balanceItems.size() && (remaining_choosed || outofbundle_choosed))
         {
        	 if(outofbundle_choosed)
        	 {
        			 // Takes the first item whose type is outofbundle, in any case; setting i to
        			 // the size ends the loop after that item.
        			 for(int i = nbGauges; i < balanceItems.size(); i++)
        			 {
        				 if( balanceItems.get(i).type.equalsIgnoreCase("outofbundle"))
        				 {
        					 displayedValue = balanceItems.get(i).consumed;
        			         displayedText = balanceItems.get(i).consumedText;
        			         
        			         if(displayedValue > 0)
        			         {
        			        	 // Positive consumption gets a plus sign. Example: value 5 with
        			        	 // text "5 MB" shows "+5 MB".
        			        	 displayedText = "+" + displayedText;
        			         }
        			        
        			         displayedLabel = balanceItems.get(i).name;
                			 Logger.debug(logTag, "OutOfBundle balance to display : " + balanceItems.get(i).toString());
        			         
                			 i = balanceItems.size();
                            
                		 }
        			 }               			

				 
        	 }
        	 else
        	 {
        		 // Takes the first later item flagged to show its remaining value; if none is
        		 // flagged, displayedText stays null.
        		 for(int i = nbGauges; i < balanceItems.size(); i++)
        			 if (balanceItems.get(i).showRemaining)
        			 {
    			         displayedValue = balanceItems.get(i).remaining;
    			         displayedText = balanceItems.get(i).remainingText;
    			         displayedLabel = balanceItems.get(i).name;
        			         
            			 Logger.debug(logTag, "Remaining balance to display : " + balanceItems.get(i).toString());
            			 
            			 i = balanceItems.size();
        			 }
        	 }
         }
         else
         {
             //otherwise there is no additional information to display
             displayedText = null;
         }
         
         
         //display the additional informations view
         if(displayedText != null)
         {
            // Colour follows the value's sign: zero greys both texts; for out-of-bundle a negative
            // value is green and a positive one red, while for remaining the colours are swapped.
            // The out-of-bundle flag is enough to tell the two apart because out-of-bundle is
            // searched first whenever it is enabled.
            informationsView.setVisibility(View.VISIBLE);
            informationsValue.setText(displayedText);
            informationsTitle.setText(displayedLabel);
             
            //update view's colors when new value
            if(displayedValue == 0)
            {
            	Logger.debug(logTag, "Infos value =0");
            	informationsTitle.setTextColor(ContextCompat.getColor(context, ColorRes.black_40));
            	informationsValue.setTextColor(ContextCompat.getColor(context,ColorRes.black_40));
            }
            else if( displayedValue < 0)
            {
            	Logger.debug(logTag, "Infos value <0");
            	if (outofbundle_choosed) //only displayed for out of bundle balance
            		informationsValue.setTextColor(ContextCompat.getColor(context,ColorRes.func_green));
            	else
            		informationsValue.setTextColor(ContextCompat.getColor(context,ColorRes.func_red));
            	
            }
            else
            {
            	Logger.debug(logTag, "Infos value >0");
            	if (outofbundle_choosed) //only displayed for out of bundle balance
            		informationsValue.setTextColor(ContextCompat.getColor(context,ColorRes.func_red));
            	else
            		informationsValue.setTextColor(ContextCompat.getColor(context,ColorRes.func_green));
            }
            
         }
         
         if(displayedText == null)
         {
             // Hidden whenever no extra item was found, including after an earlier render that had
             // shown one.
             informationsView.setVisibility(View.GONE);
         }
         
         if(tileModel == 1)
         {
             // The one-gauge layout shows the first item's name in its own title view and passes
             // false, so the per-gauge title is not touched.
             Logger.debug(logTag, "setData for 1 gauge");
             lastUpdateView.setText(refreshDate);
             
             TextView oneTitleView = (TextView) findViewById(IdRes.one_gauge_title);
             oneTitleView.setText(balanceItems.get(0).name);
             
             if (balanceItems.size() > 0 && balanceItems.get(0) != null)
             {
            	 updateGauge(findViewById(IdRes.gauge_0), balanceItems.get(0), false);	    	      	               
             }
             
             return;
         }
         
         Logger.debug(logTag, "setData for " + tileModel + " gauges");
         
         lastUpdateView.setText(refreshDate);
         // set properties for each gauge
         for (int gaugeIndex = 0; gaugeIndex < tileModel; gaugeIndex++)
         {
             // Multi-gauge layouts name their gauges gauge_0, gauge_1 and so on, so they are found
             // by name; item i feeds gauge i, and a missing view is only logged.
             View gaugeView = ActivityUtils.findViewByName(context, this, "gauge_" + gaugeIndex);
             if (gaugeView != null)
             {
                 updateGauge(gaugeView, balanceItems.get(gaugeIndex), true);
             }
             else
             {
                 Logger.info(logTag, "Could not get gauge_" + gaugeIndex + " " + "view ");
             }
         }
        
    }

    //update the Gauges with the Balances data from the server
    private void updateGauge(View gaugeView, BalanceItem gaugeBalanceItem, boolean isMultipleTileGauge)
    {
        // Picks colour, text and animation for one gauge from a balance item. Items lacking either
        // text get a single-value display with thresholds ignored; items with both show remaining
        // as a share of remaining plus consumed.
        Logger.info(logTag, "Update Gauge " + gaugeBalanceItem.name + " " + gaugeView);

        if (gaugeBalanceItem == null)
        {
            return;
        }

        SeekArc       gauge     = (SeekArc)   gaugeView.findViewById(IdRes.gauge);
        ImageView     gaugeBg   = (ImageView) gaugeView.findViewById(IdRes.gauge_bg);
        ImageView     gaugeUnlimited   = (ImageView) gaugeView.findViewById(IdRes.gauge_unlimited);
        TextView      gaugeValue   = (TextView) gaugeView.findViewById(IdRes.gauge_value);
        TextView      gaugeUnit   = (TextView) gaugeView.findViewById(IdRes.gauge_unit);
        
        //ensure value and unit item are both displayed
        gaugeValue.setVisibility(View.VISIBLE);
        gaugeUnit.setVisibility(View.VISIBLE);
        // Arc and background are shown again, and the unlimited image hidden, because an earlier
        // call may have left this view in the unlimited or empty state.
        gauge.setVisibility(View.VISIBLE);
        gaugeBg.setVisibility(View.VISIBLE);
        gaugeUnlimited.setVisibility(View.GONE);
        
        TextView      gaugeTitle = (TextView) gaugeView.findViewById(IdRes.gauge_title);

        //update the gauge title
        if (gaugeTitle != null && isMultipleTileGauge)
        {
            // Only multi-gauge tiles show a title inside each gauge.
            gaugeTitle.setVisibility(View.VISIBLE);
            gaugeTitle.setText(gaugeBalanceItem.name);
        }
        else
        {
            Logger.info(logTag, "Can not update Gauge title");
        }

        //behaviour when only one balance is available
        if (TextUtils.isEmpty(gaugeBalanceItem.remainingText)
            || TextUtils.isEmpty(gaugeBalanceItem.consumedText))
        {
            // With only one value known, thresholds are ignored and the colour comes from the
            // branch taken. Branches in order: zero consumption with text, positive consumption,
            // zero remaining, positive remaining, negative remaining with text, unlimited, then
            // nothing usable, which hides value and unit.
            gauge.setIgnoreThresholds(true);
            
        	if (gaugeBalanceItem.consumed == 0 && !TextUtils.isEmpty(gaugeBalanceItem.consumedText))
        	{
                gauge.setProgressColor(getResources().getColor(ColorRes.full_bar));  
                gaugeValue.setTextColor(getResources().getColor(ColorRes.black_40));
                gaugeUnit.setTextAppearance(context, StyleRes.text_body_title_grey_stay);
                setGaugeText(gaugeBalanceItem.consumedText, gaugeValue, gaugeUnit);
        	}
        	else if (gaugeBalanceItem.consumed>0)
        	{
                gauge.setProgressColor(getResources().getColor(ColorRes.warning_bar));
                setGaugeText(gaugeBalanceItem.consumedText, gaugeValue, gaugeUnit);
        	}
            //if both remaining balance are 0
        	else if (gaugeBalanceItem.remaining == 0)
        	{
        		// setText with a string resource id shows the Empty label; the unit is hidden
        		// because the label stands alone.
        		gaugeValue.setText(StringRes.Dashboard_Balance_Empty);
                gaugeValue.setTextAppearance(context, StyleRes.text_body_title_grey_stay);
                gaugeUnit.setVisibility(View.GONE);
                gauge.setProgressColor(getResources().getColor(ColorRes.empty_bar));
        	}
        	else 
        	{
        		//if remaining balance is >0
                if ((gaugeBalanceItem.remaining > 0))
                {
                    gauge.setProgressColor(getResources().getColor(ColorRes.boundless_normal_bar));
                    setGaugeText(gaugeBalanceItem.remainingText, gaugeValue, gaugeUnit);
                }

                //if remaining balance is <0
                else if ((gaugeBalanceItem.remaining < 0) && !TextUtils.isEmpty(gaugeBalanceItem.remainingText))
                {
                    // In case value is negative, the color is red
                    gauge.setProgressColor(getResources().getColor(ColorRes.alert_bar));
                    setGaugeText(gaugeBalanceItem.remainingText, gaugeValue, gaugeUnit);
                }
                else if (gaugeBalanceItem.unlimited)
                {
                    // Unlimited balances swap the arc and its background for the unlimited image
                    // and show only the label.
                    gaugeValue.setText(StringRes.Dashboard_Balance_Unlimited);
                    gaugeUnit.setVisibility(View.GONE);
                    gauge.setVisibility(View.GONE);
                    gaugeBg.setVisibility(View.GONE);
                    gaugeUnlimited.setVisibility(View.VISIBLE);
                }
                else
                {
                	gaugeValue.setVisibility(View.GONE);
                    gaugeUnit.setVisibility(View.GONE);
                    //if remaining hasn't been set and balance has not been set unlimited
                    gauge.setProgressColor(getResources().getColor(ColorRes.empty_bar));
                }             
           	
        	}
            
            // Zero remaining drains the arc from full to empty; any other case fills it from empty
            // to full, since no share can be computed from a single value.
            if(gaugeBalanceItem.remaining == 0)
            	launchGaugeAnimation(gauge, 100, 0);
            else
            	launchGaugeAnimation(gauge, 0, 100);

        }

        //standard case when two balances are available
        else
        {
            //empty balance: empty gauge and empty label
            if (gaugeBalanceItem.remaining == 0)
            {
                // An empty balance drains the gauge and shows the Empty label; returning skips the
                // percentage computation.
                gauge.setProgressColor(getResources().getColor(ColorRes.empty_bar));
                gauge.setIgnoreThresholds(true);
                launchGaugeAnimation(gauge, 100, 0);
                gaugeValue.setText(StringRes.Dashboard_Balance_Empty);
                gaugeValue.setTextAppearance(context, StyleRes.text_body_title_grey_stay);
                gaugeUnit.setVisibility(View.GONE);
                return;
            }

            //in this case, threshold are activated
        	gauge.setIgnoreThresholds(false);
            // Thresholds are turned back on here because an earlier call on this view may have
            // turned them off.
            gauge.setProgressColor(getResources().getColor(ColorRes.normal_bar));       
           
            // We have balance information here. Set the value and compute
            // percent to display for the gauge
            double total = gaugeBalanceItem.remaining + gaugeBalanceItem.consumed;
            // The percentage is remaining over remaining plus consumed, truncated to int. Example:
            // remaining 30 and consumed 70 give total 100, step 1, target 30; remaining 1 and
            // consumed 2 give step 33.33 and target 33.
            double mStep = (double) 100 / total;

            int gaugeTargetValue = (int)((double)gaugeBalanceItem.remaining * mStep);
        
            //set view value
            setGaugeText(gaugeBalanceItem.remainingText, gaugeValue, gaugeUnit);
            
            // The arc starts full and runs down to the remaining share.
            launchGaugeAnimation(gauge, 100, gaugeTargetValue);  
        }
    }
    
    
    /**
     * Runs a one-second linear animation of an int named progress; that name must match the one
     * the listener reads back.
     */
    private void launchGaugeAnimation(SeekArc gauge, int initialValue, int targetValue)
    {
        Logger.debug(logTag, "launchGaugeAnimation from " + initialValue + " to " + targetValue);
    	int animationDuration = 1000;
        
        ValueAnimator gaugeAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("progress", initialValue, targetValue));
        gaugeAnimator.setInterpolator(new LinearInterpolator());
        gaugeAnimator.addUpdateListener(new GaugeAnimatorListener(gauge));        
        gaugeAnimator.setDuration(animationDuration);
        gaugeAnimator.start();  
    }

    /**
     * Splits text at the first space into value and unit. Example: "100 MB" shows "100" with unit
     * "MB", and "1.5 GB left" gives unit "GB left". Text without a space hides the unit. A short
     * pair such as "10 h", a number under three characters and a one-character unit, stays whole
     * in the value view with the unit hidden.
     */
    private static void setGaugeText(String text, TextView value, TextView unit)
    {
        List<String> items = Arrays.asList(text.split(" ", 2));
        
        if (items.size() == 1)
        {
            unit.setVisibility(View.GONE);
            value.setText(items.get(0).trim());
        }
        else if (items.size() == 2)
        {
        	//if balance unit is short in length
        	//example: "10 h"
        	if(items.get(0).trim().length() < 3 && items.get(1).trim().length() == 1)
        	{  
        		unit.setVisibility(View.GONE);
        		value.setText(text.trim());
        	}
        	else
        	{
	            value.setText(items.get(0).trim());
	            unit.setText(items.get(1).trim());
        	}
        }
        else
        {
            value.setText(items.get(0).trim());
            unit.setText(items.get(1).trim());
        }
    }

    /**
     * Called when Balance content is received from server
     */
    @Override
    public boolean handleEvent(Response response, boolean cached)
    {
    	// Rebuilds balanceItems from the response and renders them. The list is cleared first, so
    	// missing balances leave it null and show the error layout, while an empty balance list
    	// gives an empty list and the no-gauge layout. The response content is cast to
    	// BalanceContent.
    	Logger.debug(logTag, "parseResponse");
    	
        balanceItems = null;
        BalanceContent balanceContent = (BalanceContent)response.getContent();
        Balances balances = balanceContent.getBalances();
        
        // Date and time of the response are formatted into one string, shown later by setData.
        refreshDate = context.getString(StringRes.Dashboard_Balance_RefreshDate, 
                ActivityUtils.getRefreshDate(context, response), 
                ActivityUtils.getRefreshTime(context, response));
        
        if(balances != null)
        {
            List<? extends Balance> Balance = balances.getBalanceItems();
            
            if (Balance != null)
            {
                balanceItems = new ArrayList<>();
                
                for (Balance balance : Balance)
                {
                    // Each Balance is wrapped in a BalanceItem in response order, which decides
                    // which items become gauges.
                    BalanceItem balanceItem = new BalanceItem(balance);                   
                    
                    balanceItems.add(balanceItem);
                }
            }
        }
        else
        {
        	Logger.error(logTag, "Balance response content is null");
        }
        
        setData();
        
        return true;
    }

    /**
     * Called when Balance error is received from server
     */
    @Override
    public boolean handleAction(int errorCode, Response response, boolean cached)
    {
        // Reset gauge content data
        balanceItems = null;
        // Any error code leads to the error layout, because setData treats a null list as an
        // error; the code and response are not read.
        setData();
     
        return true;
    }

    /**
     * Shows the waiting overlay; onHide hides it again.
     */
    @Override
    public void onShow()
    {
        // Show loading
        findViewById(IdRes.waiting_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide()
    {
        // Hide loading
        findViewById(IdRes.waiting_layout).setVisibility(View.GONE);
    }
    
    /**
     * Copies each animation frame's progress value onto the gauge it was built for.
     */
    public final class GaugeAnimatorListener implements ValueAnimator.AnimatorUpdateListener 
    {
        SeekArc gauge;
        
        public GaugeAnimatorListener(SeekArc gauge){
            this.gauge = gauge;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            // Reads the value by the same name, progress, given to the PropertyValuesHolder; the
            // Integer cast holds because ofInt produces ints.
            int animProgress = (Integer) valueAnimator.getAnimatedValue("progress");

            gauge.setProgress(animProgress);
            // A layout request follows each progress change, so the arc is laid out again with the
            // new value.
            gauge.requestLayout();
        }
    }
}
