/*
 * Feeds a list view from ProductItem entries, binding each row's image URL into a Fresco drawee
 * view and its title into a text view. A row view is inflated only when the list offers none to
 * reuse.
 */
package app.product;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.hms.flutter.mlimage.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private final List<ProductItem> items;

	private final Context context;

	public ProductAdapter(List<ProductItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_item_product, null);
		}
		Uri uri = Uri.parse(items.get(position).getImageUrl());
		// Using fresco's view for loading the image.
		SimpleDraweeView imageView = convertView.findViewById(R.id.my_image_view);
		imageView.setImageURI(uri);

		// Setting text message to the {@link TextView}
		TextView textView = convertView.findViewById(R.id.tv);
		textView.setText(items.get(position).getTitle());
		return convertView;
	}

}
