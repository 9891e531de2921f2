/*
 * Exposes the native WheelView widget to React Native as the component "WheelView". Each instance
 * is inflated from a layout, and its end-of-selection callback is turned into a "topChange" event
 * carrying the selected id. The "data" prop fills the wheel with strings and "defpos" sets the
 * initial position.
 */
package com.obrezo.app.react.view;

import android.view.LayoutInflater;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.obrezo.app.R;
import com.obrezo.app.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class NativeWheelView extends SimpleViewManager<WheelView> {

	@Override
	public String getName() {
		return "WheelView";
	}

	@Override
	protected WheelView createViewInstance(final ThemedReactContext reactContext) {
		// Inflated with a null parent, so the layout root is the returned view; the cast requires
		// that root to be a WheelView.
		final WheelView wheelView = (WheelView)LayoutInflater.from(reactContext).inflate(R.layout.react_wheel_layout, null);
		wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				WritableMap event = Arguments.createMap();
				event.putInt("selectedId", id);
				// "topChange" is sent to the view's React tag from getId(), which React Native
				// delivers to the component's onChange handler.
				reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wheelView.getId(), "topChange", event);
			}
			// Intermediate positions while scrolling are not reported to JavaScript.
			@Override
			public void selecting(int id, String text) {

			}
		});
		return wheelView;
	}

	@ReactProp(name = "data")
	public void setDataSource(WheelView wheelView, ReadableArray dataSource) {
		List<String> strSource = new ArrayList<String>();
		for (int i = 0; i < dataSource.size(); i++) {
			// Each element is read with getString, so the JavaScript array is expected to hold
			// strings.
			strSource.add(dataSource.getString(i));
		}
		wheelView.setData(strSource);
	}

	@ReactProp(name = "defpos")
	public void setDefPos(WheelView wheelView, int pos) {
		wheelView.setDefault(pos);
	}
}
