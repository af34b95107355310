/*
 * Shows the logged-in user's receiver addresses as a list fetched from the server, and lets the
 * user pick one, add one, or delete one with a long press. sendAddressAPI posts the request and
 * AddressModel parses the reply. filledAddressData then rebuilds addressInfoBeans with the default
 * address first and the others after it, and setupAdapter binds that list to the ListView. The
 * set-default and remove requests share the submitLock flag with the fetch, so a call made while
 * another request is pending is dropped, and each success triggers a fresh fetch. Deleting the
 * default address when another entry follows it first makes that next entry the default, then
 * removes the original.
 */
package com.brarinor.kacha.main.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.DefaultReceiverInfoRequest;
import com.brarinor.kacha.httpclient.request.ReceiverInfoPageRequest;
import com.brarinor.kacha.httpclient.request.RemoveReceiverInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.AddressAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.AddressModel;
import com.brarinor.kacha.model.bean.AddressBean;
import com.brarinor.kacha.model.bean.AddressInfoBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity {

	private String userId = "";
	private String receiverId = "";
	private String receiverName = "";
	private String receiverTel = "";
	private String receiverAddr = "";

	/**
	 * A tap returns the address to the caller only when this is 0 or 1.
	 */
	private int intentFlg = 0;
	/**
	 * onCreate already fetches, so onResume skips the reload on its first call.
	 */
	private boolean isFirstResume = true;

	/**
	 * Set before each request and cleared in both of its callbacks; while it is true, calls to any
	 * of the four request methods do nothing.
	 */
	private boolean submitLock = false;
	/**
	 * Set when the default address is deleted and no entry follows it; filledAddressData consumes
	 * it to skip opening the new-address screen once.
	 */
	private boolean removeDefaultFlag = false;

	/**
	 * Copied from AddressModel after each fetch, passed to AddNewAddressActivity and returned to
	 * the caller on back.
	 */
	private boolean isEmputy = false;
	private boolean isChoose = false;

	/**
	 * After a fetch, index 0 holds the default entry and the rest follow, which the delete dialog
	 * relies on.
	 */
	private ArrayList<AddressInfoBean> addressInfoBeans = new ArrayList<AddressInfoBean>();

	AddressAdapter addressAdapter;

	ListView address_listview;
	ImageView address_addnew;
	ImageView address_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			// A missing extra gives 2, which matches neither 0 nor 1, so taps are ignored.
			intentFlg = getIntent().getIntExtra("intentFlg", 2);
		}

		setContentView(R.layout.activity_address);

		sendAddressAPI();
		getView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次显示时不刷新，之后按需重新获取地址
		if (!isFirstResume) {

			// Shared static flag; it is cleared before fetching, so one setting causes one reload.
			if (Utils.isNeedRefreshGoods) {
				Utils.isNeedRefreshGoods = false;
				sendAddressAPI();
			}

		}else{
			// Cleared here because onCreate has just loaded, so a flag left over from earlier does
			// not cause a second reload on a later resume.
			Utils.isNeedRefreshGoods = false;
		}

		isFirstResume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getView() {
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
							if ((intentFlg == 0)||(intentFlg == 1)) {
								Intent intent = new Intent();
								
								receiverId = addressInfoBeans.get(position)
										.getAddressId();
								receiverName = addressInfoBeans.get(position)
										.getAddressName();
								receiverTel = addressInfoBeans.get(position)
										.getAddressTel();
								receiverAddr = addressInfoBeans.get(position)
										.getAddressAddr();
								
								// The caller reads these extras from the result intent.
								intent.putExtra("isChoose", true);

								intent.putExtra("receiverId", receiverId);
								intent.putExtra("receiverName", receiverName);
								intent.putExtra("receiverTel", receiverTel);
								intent.putExtra("receiverAddr", receiverAddr);

								setResult(RESULT_OK, intent);

								finish();
								
							}

					}
				});
		
		address_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				dialog(position);
				
				return true;
			}
		});

		address_addnew = (ImageView) findViewById(R.id.address_addnew);
		address_addnew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,
						AddNewAddressActivity.class);
				if (isEmputy) {
					intent.putExtra("isEmputy", isEmputy);
				}else{
					intent.putExtra("isEmputy", isEmputy);
				}

				// onActivityResult switches only on the result code, so request code 1 is not
				// checked.
				startActivityForResult(intent, 1);
			}
		});

		address_back = (ImageView) findViewById(R.id.address_back);
		address_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// receiverId holds whichever id was last selected, set, removed or returned by a
				// child screen.
				intent.putExtra("isEmputy",isEmputy);
				intent.putExtra("isChoose",isChoose);
				intent.putExtra("receiverId", receiverId);
				setResult(RESULT_OK,intent);
				finish();
			}
		});

	}

	// 送信地址信息表送信处理
	private void sendAddressAPI() {

		if (submitLock == false) {
			submitLock = true;
			// Reset so that a message left by an earlier request is not shown again.
			errorMsg = "";

			userId = Utils.getLoginUserId(this);

			GrobleProgress.createLoadingDialog(this);
			ReceiverInfoPageRequest receiverInfoPageRequest = new ReceiverInfoPageRequest(
					this, userId);

			WebApi webApi = new WebApi(receiverInfoPageRequest.getHttpPost());

			webApi.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {

					// Released first so that a later request can still start if parsing throws.
					submitLock = false;

					try {
						JSONObject jsonObject = new JSONObject(result);

						AddressModel addressModel = AddressModel
								.getInstance(AddressActivity.this);
						boolean ret = addressModel.parseJsonObject(jsonObject);
						if (ret) {
							filledAddressData();
							setupAdapter();
						} else {
							// A reply the model rejects shows the model's own message through
							// dialog 1.
							errorMsg = addressModel.getErrorMsg();
							showDialog(1);

						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						// The progress dialog is dismissed on success, on an exception and in
						// onFailed, so it never stays up after a reply.
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed(Exception e) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			webApi.execute();
		}

	}

	// 送信设置默认收货地址表处理
	public void setDefaultReceiverInfoAPI(int position) {

		if (submitLock == false) {
			submitLock = true;
			errorMsg = "";

			receiverId = addressInfoBeans.get(position).getAddressId();

			DefaultReceiverInfoRequest request = new DefaultReceiverInfoRequest(
					this, userId, receiverId);

			WebApi webApi = new WebApi(request.getHttpPost());

			webApi.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {

					// Releasing the lock before parsing lets the sendAddressAPI call on success
					// pass its own lock check.
					submitLock = false;

					try {
						JSONObject jsonObject = new JSONObject(result);

						if (jsonObject != null) {
							// A reply without error_code throws here and is only printed, with
							// nothing shown to the user.
							int errorCode = jsonObject.getInt("error_code");
							
							//未设置成功
							if (errorCode != 200) {
								errorMsg = jsonObject.getString("error_message");
								showDialog(1);
							}else{
								Toast.makeText(AddressActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
								sendAddressAPI();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					submitLock = false;
				}
			});
			webApi.execute();
		}
	}

	// 送信删除收货地址表处理
	public void removeReceiverInfoAPI(int position) {

		if (submitLock == false) {
			submitLock = true;
			errorMsg = "";
			
			receiverId = addressInfoBeans.get(position).getAddressId();
			
			RemoveReceiverInfoRequest request = new RemoveReceiverInfoRequest(
					this, userId, receiverId);

			WebApi webApi = new WebApi(request.getHttpPost());

			webApi.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {

					submitLock = false;

					try {
						JSONObject jsonObject = new JSONObject(result);

						if (jsonObject != null) {
							int errorCode = jsonObject.getInt("error_code");
							
							//未删除成功
							if (errorCode != 200) {
								errorMsg = jsonObject.getString("error_message");
								showDialog(1);
							}else{
								Toast.makeText(AddressActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
								sendAddressAPI();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					submitLock = false;
				}
			});
			webApi.execute();
		}
	}

	// 将下一个地址设为默认后，删除原默认收货地址
	public void removeDefaultReceiverInfoAPI(final int position) {

		if (submitLock == false) {
			submitLock = true;
			errorMsg = "";

			// The entry after the default is promoted. For example, with three entries and the
			// default at 0, entry 1 becomes the default, and entry 0 is removed once this
			// succeeds.
			receiverId = addressInfoBeans.get(position + 1).getAddressId();

			DefaultReceiverInfoRequest request = new DefaultReceiverInfoRequest(
					this, userId, receiverId);

			WebApi webApi = new WebApi(request.getHttpPost());

			webApi.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {

					submitLock = false;

					try {
						JSONObject jsonObject = new JSONObject(result);

						if (jsonObject != null) {
							int errorCode = jsonObject.getInt("error_code");
							
							//未设置成功
							if (errorCode != 200) {
								errorMsg = jsonObject.getString("error_message");
								showDialog(1);
							}else{
								// The list has not been refreshed between the two requests, so
								// position still points at the old default. The lock was already
								// released at the start of this callback, so the remove call can
								// proceed.
								removeReceiverInfoAPI(position);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					submitLock = false;
				}
			});
			webApi.execute();
		}
	}

	// 显示收货地址信息
	private void filledAddressData() {
		// The list is cleared and refilled in place rather than replaced.
		addressInfoBeans.clear();

		AddressModel addressModel = AddressModel.getInstance(this);

		AddressBean addrList = addressModel.getAddressBean();
		
		ArrayList<AddressBean> addressBeans = addressModel.getAddressBeans();
		// The first entry is built from the model's single AddressBean and marked checked. It is
		// added even when the model reports no addresses, and in that case it carries the empty
		// flag.
		AddressInfoBean model = new AddressInfoBean();
				
		isEmputy = addressModel.isEmptuy();
		model.setIsEmputy(addressModel.isEmptuy());
		model.setAddressId(addrList.getReceiverId());
		model.setAddressName(addrList.getReceiverName());
		model.setAddressTel(addrList.getReceiverTel());
		model.setAddressAddr(addrList.getReceiverAddr());
		model.setAddressCheck(true);
		addressInfoBeans.add(model);
		
		for (int i = 0; i < addressBeans.size(); i++) {
			AddressInfoBean models = new AddressInfoBean();
			
			models.setAddressId(addressBeans.get(i).getReceiverId());
			models.setAddressName(addressBeans.get(i).getReceiverName());
			models.setAddressTel(addressBeans.get(i).getReceiverTel());
			models.setAddressAddr(addressBeans.get(i).getReceiverAddr());
			// Every other address is unchecked, so only index 0 counts as the default.
			models.setAddressCheck(false);
			addressInfoBeans.add(models);
		}
		
		// On the first load there is no adapter yet; setupAdapter, called right after, binds the
		// list anyway.
		if(addressAdapter != null){
			addressAdapter.refresh(addressInfoBeans);
		}
		
		//删除了最后一个默认地址时，不跳转新建地址画面
		if (removeDefaultFlag) {
			removeDefaultFlag = false;
		}else{
			//如果没有地址，跳转到新建地址画面
			if (addressInfoBeans.get(0).isEmputy()) {
				Intent intent = new Intent(AddressActivity.this,
						AddNewAddressActivity.class);
				// Request code 3. When this screen returns RESULT_OK, onActivityResult triggers
				// another fetch.
				startActivityForResult(intent, 3);
			}
		}
		
	}

	// 设置显示类
	private void setupAdapter() {

		// A new adapter is created and bound after every successful fetch.
		addressAdapter = new AddressAdapter(AddressActivity.this,
				addressInfoBeans);
		address_listview.setAdapter(addressAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// A child screen that returns RESULT_OK is expected to include extras carrying
			// receiverId; the list is then reloaded.
			receiverId = data.getExtras().getString("receiverId");
			                    
			sendAddressAPI();
			break;

		default:
			break;
		}
		
	}
	
	private void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除地址");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
                //判断是否为默认地址
            	if (addressAdapter.isCheckMap.get(position)) {
            		// The default is being deleted. If another entry follows it, that entry is
            		// promoted first. Otherwise the default is removed directly, and
            		// removeDefaultFlag stops the reload that follows from opening the new-address
            		// screen.
            		if (position + 1 < addressInfoBeans.size()) {
            			
            			removeDefaultReceiverInfoAPI(position);
						
					}else{
						removeReceiverInfoAPI(position);
						removeDefaultFlag = true;
					}
            		
				}else{
					removeReceiverInfoAPI(position);
				}
            	
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

}
