/*
 * Inflates a scanner layout into this FrameLayout, using the zxing_scanner_layout attribute or the
 * default zxing_barcode_scanner layout. It requires a BarcodeView and a ViewfinderView in that
 * layout and links them, with the BarcodeView as the viewfinder's camera preview. When
 * ResultCallbackWrapper is used as a BarcodeCallback, it copies candidate points into the
 * viewfinder's possibleResultPoints list before forwarding them. Volume-up and volume-down presses
 * switch the torch and notify an optional TorchListener. An optional status TextView shows status
 * text.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;

import java.util.List;

/**
 * CompoundBarcodeView 是连接 BarcodeView 和 ViewfinderView 的 convenience 视图
 * <p>
 * 要使用此视图，布局中必须包含 id 为 zxing_barcode_surface 的 com.journeyapps.barcodescanner.BarcodeView
 * 和 id 为 zxing_viewfinder_view 的 com.journeyapps.barcodescanner.ViewfinderView，
 * 可以另外包含 id 为 zxing_status_view 的 TextView
 * </p>
 */
public class CompoundBarcodeView extends FrameLayout {
	/**
	 * 此接口用于从按键事件中通知有关手电筒的更改
	 */
	public interface TorchListener {
		// 当手电筒打开时调用
		public void onTorchOn();

		// 当手电筒关闭时调用
		public void onTorchOff();
	}

	/**
	 * ResultCallbackWrapper 类用于拦截 callback，记录可能的结果点后再转发给原 callback
	 */
	public class ResultCallbackWrapper implements BarcodeCallback {
		/**
		 * Receives every result and point list after the points are recorded; both callback
		 * methods call it without a null check, so it must be set.
		 */
		public BarcodeCallback delegate;

		public ResultCallbackWrapper(BarcodeCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void barcodeResult(BarcodeResult rawResult) {
			// Results pass straight through; only the candidate points are recorded by this
			// wrapper.
			delegate.barcodeResult(rawResult);
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {
			// Points are appended to the viewfinder's own list, which is changed in place and so
			// shared with the ViewfinderView.
			for (ResultPoint point : resultPoints) {
				List<ResultPoint> possiblePoints = viewfinderView.possibleResultPoints;
				possiblePoints.add(point);
				int size = possiblePoints.size();
				// 超过 20 个时只保留最后 10 个结果点
				if (size > 20) {
					// At 21 entries, size becomes 11 and subList(0, 11) is cleared, leaving the
					// newest 10. The check runs after every add, so the list never ends up above
					// 20.
					size -= 10;
					possiblePoints.subList(0, size).clear();
				}
			}
			// The delegate gets the original list unchanged, not the trimmed one.
			delegate.possibleResultPoints(resultPoints);
		}
	}

	public BarcodeView barcodeView;
	public ViewfinderView viewfinderView;
	public TextView statusView;
	public TorchListener torchListener;

	public CompoundBarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout id is read before inflating so that a custom scanner layout replaces the
		// default one. recycle frees the TypedArray once the id has been read.
		TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_view);
		int scannerLayout = styledAttributes.getResourceId(R.styleable.zxing_view_zxing_scanner_layout, R.layout.zxing_barcode_scanner);
		styledAttributes.recycle();
		inflate(getContext(), scannerLayout, this);

		barcodeView = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
		// A missing required view fails here at construction instead of leaving a null field for
		// later calls such as onKeyDown.
		if (barcodeView == null) {
			throw new IllegalArgumentException("There is no a com.journeyapps.barcodescanner.BarcodeView on provided layout "
					+ "with the id \"zxing_barcode_surface\".");
		}

		viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
		if (viewfinderView == null) {
			throw new IllegalArgumentException("There is no a com.journeyapps.barcodescanner.ViewfinderView on provided layout "
					+ "with the id \"zxing_viewfinder_view\".");
		}

		// From here on the viewfinder draws against this barcode view's preview.
		viewfinderView.setCameraPreview(barcodeView);

		// Optional; it stays null when the layout has no zxing_status_view, which setStatusText
		// checks.
		statusView = (TextView) findViewById(R.id.zxing_status_view);
	}

	public BarcodeView getBarcodeView() {
		// Looks the view up again by the same id instead of returning the barcodeView field.
		return (BarcodeView) findViewById(R.id.zxing_barcode_surface);
	}

	public TextView getStatusView() {
		return statusView;
	}

	public ViewfinderView getViewFinder() {
		return viewfinderView;
	}

	/**
	 * 处理音量按键事件，处理打开和关闭手电筒的事件；相机键和对焦键被忽略
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed to switch the torch. Camera and focus keys are consumed with no
		// action. Every other key goes to FrameLayout.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				barcodeView.setTorch(true);
				if (torchListener != null) {
					torchListener.onTorchOn();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				barcodeView.setTorch(false);
				if (torchListener != null) {
					torchListener.onTorchOff();
				}
				return true;
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 设置状态文本的文本
	 */
	public void setStatusText(String text) {
		if (statusView != null) {
			statusView.setText(text);
		}

	}

	/**
	 * 设置手电筒侦听器
	 */
	public void setTorchListener(TorchListener listener) {
		torchListener = listener;
	}
}
