/*
 * A payment dialog that loads a game's purchasable items, shows them in a horizontal list and
 * requests an order ID for the chosen item. It then hands the order details to a QuickPay listener
 * and dismisses itself. Loading starts in the two-argument constructor through initdate. Tapping a
 * list item sets currentPosition and calls pay directly. The isClick flag blocks overlapping order
 * requests and is cleared when the order request succeeds with parseable JSON or fails. The
 * listener must be set through setPay before responses arrive, or its calls are skipped.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter.QuickPayAdapter;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.QuickPayBean;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBuyDialog extends Dialog implements View.OnClickListener {

    private ImageView imgClose;
    private RecyclerView reDiamonds;
    private CheckBox cbGooglePay;
    private Button btPayment;

    private List<QuickPayBean.DiamondListDTO> diamondList;
    private QuickPayBean quickPayBean;

    NetHander netHander = new NetHander();
    private QuickPayAdapter adapter;
    private String gameId;
    private Context context;
    /**
     * Index into the item list; 0 matches the first item, which is the one marked checked after
     * loading.
     */
    public int currentPosition = 0;

    private QuickPay mQuickPay;

    /**
     * Builds only the base dialog: no layout is set, no views are looked up and no data is loaded,
     * so every view field stays null.
     */
    public GameBuyDialog(Context context) {
        super(context);
    }

    private ProgressBar progressBar;
    private TextView tvTitle;

    public GameBuyDialog(Context context, String gameId) {
        super(context, R.style.MyDialog);
        this.gameId = gameId;
        this.context = context;
        // The layout must be set before initdate, whose findViewById calls depend on it.
        setContentView(R.layout.dialog_game_buy);
        initdate();
        toPay = context.getResources().getString(R.string.to_pay);
    }

    private String toPay;

    private void initdate() {
        reDiamonds = findViewById(R.id.re_diamonds);
        cbGooglePay = findViewById(R.id.cb_google_pay);
        btPayment = findViewById(R.id.bt_payment);
        imgClose = findViewById(R.id.img_close);
        progressBar = findViewById(R.id.progressBar);
        tvTitle = findViewById(R.id.tv_title);
        progressBar.setVisibility(View.GONE);
        btPayment.setVisibility(View.GONE);
        imgClose.setOnClickListener(this);
        cbGooglePay.setOnClickListener(this);
        btPayment.setOnClickListener(this);
        // Shows the static NetHander.userDiamondsNum value as it is at construction; it is not
        // refreshed later.
        tvTitle.setText("Available Time: " + NetHander.userDiamondsNum);
        isClick = false;
        // A zero change duration stops item updates, such as check-state changes, from
        // cross-fading. requireNonNull throws if the RecyclerView has no item animator.
        Objects.requireNonNull(reDiamonds.getItemAnimator()).setChangeDuration(0);
        netHander.getQuickPayList(gameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao responseDao) {
                Log.e("TAG", "onResponseSuccess: response==" + responseDao);
                try {
                    // A non-String payload throws ClassCastException, which the catch below
                    // swallows, leaving the list empty.
                    String data = (String) responseDao.getData();
                    if (data != null) {
                        Log.e("TAG", "onResponseSuccess: data==" + data);
                        Gson gson = new Gson();
                        quickPayBean = gson.fromJson(data, QuickPayBean.class);
                        if (quickPayBean != null && quickPayBean.getDiamondList() != null) {
                            diamondList = quickPayBean.getDiamondList();
                            // Only the first item is checked; for three items the states become
                            // true, false, false.
                            for (int ii = 0; ii < diamondList.size(); ii++) {
                                if (ii == 0) {
                                    diamondList.get(ii).setCheck(true);
                                } else {
                                    diamondList.get(ii).setCheck(false);
                                }
                            }
                            adapter = new QuickPayAdapter(context, diamondList);
                            // Must come before setAdapter, because RecyclerView rejects a
                            // stable-ID change once the adapter has observers.
                            adapter.setHasStableIds(true);
                            reDiamonds.setAdapter(adapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                            reDiamonds.setLayoutManager(layoutManager);
                            adapter.notifyDataSetChanged();
                            // An item tap starts payment at once, without using the payment
                            // button.
                            adapter.setOnClickQuick(new QuickPayAdapter.OnClickQuick() {
                                @Override
                                public void setQuick(int position) {
                                    currentPosition = position;
                                    pay();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMessage) {
                // A failed load is only logged; the list stays empty and pay returns early.
                Log.i("TAG", "onResponseSuccess: data==" + errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                // The listener's close callback runs after the dialog is dismissed.
                if (mQuickPay != null) {
                    mQuickPay.close();
                }
                break;
            case R.id.cb_google_pay:
                // Forces the checkbox back to checked on every tap, so it can never be unchecked.
                cbGooglePay.setChecked(true);
                break;
            case R.id.bt_payment:
                pay();
                break;
        }
    }

    /**
     * Set while an order request is in flight; pay returns at once whenever it is true.
     */
    boolean isClick = false;

    private void pay() {
        if (isClick) {
            return;
        }
        isClick = true;
        progressBar.setVisibility(View.VISIBLE);
        btPayment.setText("");
        // Returning here leaves isClick true and the progress bar visible, so later pay calls
        // return immediately.
        if (quickPayBean == null || quickPayBean.getDiamondList() == null || quickPayBean.getDiamondList().size() <= 0) {
            return;
        }
        // The product ID is taken from currentPosition when the request is sent; the callback
        // reads that index again for the other fields.
        netHander.getOrderID(quickPayBean.getDiamondList().get(currentPosition).getProductId(), new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao responseDao) {
                Log.e("TAG", "payment--onResponseSuccess: response==" + responseDao);
                // The order comes back in the description field as JSON. Its OrderCode value is
                // passed to the listener as the order code.
                String orderJson = (String) responseDao.getDescription();
                try {
                    // A description that is not valid JSON, or has no OrderCode, throws
                    // JSONException. This skips the reset below, so isClick stays set and the
                    // progress bar stays visible.
                    JSONObject jsonObject = new JSONObject(orderJson);
                    String orderCode = jsonObject.getString("OrderCode");
                    String quickPaymentId = quickPayBean.getQuickPaymentId();
                    float price = quickPayBean.getDiamondList().get(currentPosition).getPrice();
                    String name = quickPayBean.getDiamondList().get(currentPosition).getName();
                    String productId = quickPayBean.getDiamondList().get(currentPosition).getProductId();
                    Log.e("TAG", "payment--onResponseSuccess: description==" + orderJson);
                    Log.e("TAG", "payment--onResponseSuccess: quickPaymentId==" + quickPaymentId);
                    Log.e("TAG", "payment--onResponseSuccess: price==" + price);
                    Log.e("TAG", "payment--onResponseSuccess: name==" + name);
                    Log.e("TAG", "payment--onResponseSuccess: productId==" + productId);
                    if (mQuickPay != null) {
                        // The price is turned into text by string concatenation, so 4.99f is
                        // passed as "4.99".
                        mQuickPay.getPay(orderCode, productId, quickPaymentId, "" + price, name);
                    }
                    // The state is reset before dismissal so the dialog can take another payment
                    // if it is shown again.
                    isClick = false;
                    progressBar.setVisibility(View.GONE);
                    btPayment.setText(toPay);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMessage) {
                // Failure clears the busy state and restores the button label so the user can
                // retry.
                isClick = false;
                progressBar.setVisibility(View.GONE);
                btPayment.setText(toPay);
                Log.i("TAG", "onResponseSuccess: response==" + errorMessage);
            }
        });
    }

    public void setPay(QuickPay mQuickPay) {
        this.mQuickPay = mQuickPay;
    }

    /**
     * getPay receives the order code and the chosen item's details once an order exists; close is
     * called when the close icon is tapped.
     */
    public interface QuickPay {
        void getPay(String orderCode, String productId, String quickPaymentId, String price, String name);

        void close();
    }

}
