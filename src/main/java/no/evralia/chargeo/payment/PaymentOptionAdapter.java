/*
 * RecyclerView adapter that shows payment options as PaymentCardView rows in two modes. In the
 * default mode every card is shown active with its buttons, and a button click hands the card view
 * to the delete listener. Once setSelectMode supplies a callback, the buttons are hidden and only
 * the store's most recently used option is shown active. Tapping a card then records it as most
 * recent in PaymentOptionStore before reporting it to the callback.
 */
package no.evralia.chargeo.payment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.payment.select.SelectPaymentOptionCallback;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.PaymentOptionHolder> {

    private List<PaymentOption> paymentOptions = new ArrayList<>();
    private SelectPaymentOptionCallback selectPaymentCallback;

    interface PaymentOptionClickListener {
        void onItemDeleteClicked(PaymentCardView paymentCardView);
    }

    private PaymentOptionClickListener deleteClickListener;

    /**
     * Sorts the caller's list in place with PaymentOptionComparator and keeps that same list, so
     * later removals also change the caller's list. A null argument clears the current list
     * instead of replacing it.
     */
    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        if (paymentOptions != null) {
            Collections.sort(paymentOptions, new PaymentOptionComparator());
            this.paymentOptions = paymentOptions;
        } else {
            this.paymentOptions.clear();
        }
        notifyDataSetChanged();
    }

    public List<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    @Override
    public PaymentOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PaymentCardView view = new PaymentCardView(parent.getContext());
        return new PaymentOptionHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentOptionHolder holder, int position) {
        holder.bind(paymentOptions.get(position));
    }

    @Override
    public int getItemCount() {
        return getPaymentOptions().size();
    }

    /**
     * Removal uses PaymentOption.equals, so only the first entry with the same type and reference
     * id is removed.
     */
    public void removePaymentOption(PaymentOption paymentOption) {
        paymentOptions.remove(paymentOption);
        notifyDataSetChanged();
    }

    public void setPaymentOptionClickListener(PaymentOptionClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    public void setSelectMode(SelectPaymentOptionCallback selectPaymentCallback) {
        this.selectPaymentCallback = selectPaymentCallback;
    }

    private boolean isSelectMode() {
        return selectPaymentCallback != null;
    }

    public class PaymentOptionHolder extends RecyclerView.ViewHolder {
        private final PaymentCardView paymentCardView;

        public PaymentOptionHolder(View itemView) {
            super(itemView);
            paymentCardView = (PaymentCardView) itemView;
        }

        public void bind(final PaymentOption paymentOption) {
            // The button listener is attached on every bind and captures this card view, so the
            // delete listener receives the view rather than the option.
            paymentCardView.bindPaymentOption(paymentOption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener.onItemDeleteClicked(paymentCardView);
                }
            });
            if (isSelectMode()) {
                paymentCardView.hideButtons();
                paymentCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped card active at once; other visible cards keep their
                        // state until they are bound again.
                        paymentCardView.showAsActive(true);
                        PaymentOptionStore.getInstance().setMostRecentlyUsed(paymentOption.referenceId);
                        selectPaymentCallback.onPaymentOptionSelected(paymentOption);
                    }
                });
            }
            // Outside select mode this is always true; in select mode a card is active only when
            // the store reports its option as most recent.
            boolean active = !isSelectMode() || isMostRecent(paymentOption);
            paymentCardView.showAsActive(active);
        }

        private boolean isMostRecent(PaymentOption paymentOption) {
            return PaymentOptionStore.getInstance().isMostRecent(paymentOption);
        }

    }
}
