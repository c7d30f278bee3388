/*
 * Binds an OilModel to the item_oil_price row: city, date, and one line of the four grade prices.
 * It also sets a root-view click that passes the model on, when a click function was given.
 */
package adapter;

import app.widget.holder.CachedViewHolder;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.model.OilModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One city's prices on one date; a tap hands the row's model to the click action, when there is one.
 */
public final class OilPriceAdapter extends BaseListAdapter.RowBinder<OilModel> {
    private final Function1<OilModel, Unit> onItemClick;

    public OilPriceAdapter() {
        this(null);
    }

    public OilPriceAdapter(Function1<OilModel, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_oil_price;
    }

    @Override
    public void bind(CachedViewHolder holder, OilModel item) {
        holder.setTextAt(R.id.tv_city, item.getCity())
                .setTextAt(R.id.tv_date, item.getDate())
                .setTextAt(R.id.tv_oil, "92号 " + item.getOil92h() + "  95号 " + item.getOil95h()
                        + "  98号 " + item.getOil98h() + "  0号 " + item.getOil0h());
        if (onItemClick != null) {
            holder.getRootView().setOnClickListener(v -> onItemClick.invoke(item));
        }
    }
}
