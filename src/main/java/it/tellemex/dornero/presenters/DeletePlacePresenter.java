/*
 * Sends a request that deletes an iHealth token through the app's shared network queue and reports
 * the outcome to a DeletePlaceView. Volley calls back into this same object. Transport failures
 * arrive in onErrorResponse, which picks a no-connection or a generic string. Parsed replies go
 * through onResponse to handleResponse, which switches on the result code and then on the response
 * type.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.DeleteIHealthTokenRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;

/**
 * Passed as both the success and the error listener of the request it queues, so every outcome of
 * that request comes back to this object.
 */
public class DeletePlacePresenter implements Response.Listener, Response.ErrorListener {

	private DeletePlaceView view;

	public static final String TAG = DeletePlacePresenter.class.getName();
	
	public interface DeletePlaceView {
		void onDeleted();
		void showError(String string);
		void hideDialog();
	}
	
	public DeletePlacePresenter(DeletePlaceView view) {
		this.view = view;
	}
	
	
	public void deleteIHealthToken(int tokenId) {
		DeleteIHealthTokenRequest req = new DeleteIHealthTokenRequest(tokenId,
				this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req, DeletePlaceResponse.class.getName());
		// The body is logged after the request is queued; the byte array from getBody is turned
		// into a String with the platform default charset.
		Logger.logInfo(TAG, new String(req.getBody()));
		
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		if(error instanceof NoConnectionError) {
			view.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
		} else {
			view.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
		}
	}




	@Override
	public void onResponse(Object obj) {
		handleResponse((BaseResponse) obj);
	}
	
	public void handleResponse(BaseResponse obj) {
		
		Logger.logInfo(TAG, "onResponse(): " + obj.toString());

		// 0 with any other response type is ignored. 6 only hides the dialog and shows no error.
		// Any other value shows getResult().getMessage().
		switch (obj.getResult().getCode()) {
		case 0:
			switch(obj.getType()) {
			case DELETE_PLACE:
				view.onDeleted();
				break;
			default:
				break;
			}
			break;
		case 6:
			view.hideDialog();
			break;
		default:
			view.showError(obj.getResult().getMessage());
			break;
		}
	}

}
