/*
 * Runs a chat screen that sends typed questions to a remote question-answering service and shows
 * the replies. Pressing send appends the question as a row, then AskRobotTask performs an HTTP GET
 * in the background and passes the response body to receivAnswer on the UI thread. receivAnswer
 * parses the JSON, appends an answer row and posts to handler, which refreshes the list and
 * scrolls to its end. ChatAdapter draws each ChatObject either as HTML, with images from a cache
 * filled by AsyncLoadNetworkPic, or, when isright is positive and the text is a JSON array, as
 * numbered suggestions that send themselves as new questions when clicked.
 */
package com.ralrelio.robotsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.faqrobotsdk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqRobotActivity extends Activity {
	/**
	 * Static, so it is shared by every instance; it is read each time a question URL is built, so
	 * a later setAppID affects only questions sent after it.
	 */
	private static String appid = "";
	private ChatAdapter listAdapter = null;
    private ArrayList<ChatObject> list = null;
    private ListView listView = null;
    
    /**
     * Image cache keyed by the exact src string given to imgGetter; it is written only in
     * AsyncLoadNetworkPic.onPostExecute on the UI thread, and nothing in this class removes
     * entries.
     */
    private HashMap<String,Drawable> remoteImgMap = new HashMap<String,Drawable>();
 
    private String faqRobotUrl = "http://www.faqrobot.org/AQ";
    
    /**
     * Sets the value sent as sysNum in every question URL; call it before questions are sent.
     */
    public static void setAppID(String _appid) {
    	appid = _appid;
    }
    
    /**
     * 加载网络图片
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() { 
        @Override 
        public Drawable getDrawable(String source) {
        	// On a miss this returns null, so Html.fromHtml draws no image this time; when the
        	// download finishes the adapter is notified, getView rebuilds the text and this lookup
        	// then finds the cached drawable. Each miss starts its own task, so a source requested
        	// again before its first download ends is fetched again.
        	Drawable drawable = null;
        	if(remoteImgMap.containsKey(source)) { // 已经缓存
        		drawable = remoteImgMap.get(source);
        	}
        	else { // 异步加载
        		AsyncLoadNetworkPic asyncPic = new AsyncLoadNetworkPic(source);
        		asyncPic.execute();
        	}

        	return drawable;
        } 
    }; 
    
    /**
     * Any message refreshes the list and jumps to the last row; callers send what=1, but the value
     * is not checked.
     */
    private final Handler handler = new Handler(){ 
        @Override 
        public void handleMessage(Message msg)
        { 
       	 super.handleMessage(msg);
            if(listAdapter != null) {  
                listAdapter.notifyDataSetChanged();  
                listView.setSelection(list.size() - 1);  
            } 
        } 
    }; 
    
    /**
     * 异步向机器人提问
     *
     */
    class AskRobotTask extends AsyncTask<Void, Integer, Integer> {
    	/**
    	 * Complete request URL, already holding the encoded question and appid.
    	 */
    	private String strUrl;
        
        AskRobotTask(String _strUrl) {
        	this.strUrl = _strUrl;
        }
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
        	// The body is read only on HTTP 200; any other status or an I/O error is printed and
        	// the question gets no answer row. Only the connect timeout of 5000 ms is set.
        	try {
        		URL url = new URL(this.strUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.143 Safari/537.36");
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					try {
						while((line = reader.readLine()) != null) {//逐行读取，行间以空格连接
							sb.append(line + " ");
						}
						// Handed to the UI thread because receivAnswer changes list, which the
						// adapter reads there.
						final String answer = sb.toString();
						runOnUiThread(new Runnable() {
							public void run() {
								receivAnswer(answer);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							// Runs in finally so the stream is closed even when reading fails
							// partway.
							is.close();//关闭输入流
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            // The result is not used; onPostExecute does nothing.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
        }
    }
    
    /**
     * 异步加载网络图片
     *
     */
    class AsyncLoadNetworkPic extends AsyncTask<Void, Integer, Integer> {
    	/**
    	 * The src value exactly as it appears in the HTML, used both to fetch the image and as the
    	 * cache key.
    	 */
    	private String strUrl;
    	/**
    	 * Set in doInBackground and read in onPostExecute; stays null if fetching or decoding
    	 * fails.
    	 */
    	private Drawable drawable = null;
        
        AsyncLoadNetworkPic(String _strUrl) {
        	this.strUrl = _strUrl;
        }
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                URL url = new URL(strUrl);
                // The finally closes the stream even when decoding throws; the outer catch then
                // prints the error and drawable stays null.
                InputStream is = url.openStream();
                try {
                    drawable = Drawable.createFromStream(is, "");
                } finally {
                    is.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (drawable != null) {
                // A new Drawable has zero-size bounds and would draw nothing, so it is sized to
                // its intrinsic pixel dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                remoteImgMap.put(strUrl, drawable);
                // Makes getView run again, so Html.fromHtml reruns and imgGetter now gets the
                // image from the cache.
                listAdapter.notifyDataSetChanged();
            }
        }
    }
               
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        
        RelativeLayout rl_titleBar = (RelativeLayout)findViewById(R.id.rl_titlebar);
        rl_titleBar.setBackgroundColor(0xffd3463c);
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// peekDecorView returns null when the window's view is not created yet, so the
				// keyboard is hidden only when there is a window token to use.
				View view =getWindow().peekDecorView();
			    if (view != null) {
			         InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			         inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			    }

				finish();
			}
		});
        
        listView = (ListView) findViewById(R.id.chat_listview);  
        
        list = new ArrayList<ChatObject>();  
        
        // 时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd  HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间  
        String strDate = formatter.format(curDate);
        
        // 开场白
        list.add(new ChatObject("您好，我是机器人在线客服，请问有什么可以帮到您的么？", strDate, R.layout.chat_left_item));  

        // The adapter keeps this same list object, so rows added to list later appear after
        // notifyDataSetChanged.
        listAdapter = new ChatAdapter(FaqRobotActivity.this, list);  
        listView.setAdapter(listAdapter);
        
        Button btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditText editText = (EditText)findViewById(R.id.editText);
				String question = editText.getText().toString();

				// The field is cleared before sending; sendText ignores empty text, so an empty
				// press adds nothing.
				editText.setText("");
				sendText(question);
			}
		});
    }
	
	/**
	 * Used both for typed questions and for clicked suggestions, always on the UI thread. The
	 * question row is added at once, while the answer row is added only when the background
	 * request returns.
	 */
	private void sendText(String text) {
		if(text.length() != 0) {
			// 时间
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd  HH:mm:ss");
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间  
			String strDate = formatter.format(curDate);
			
			ChatObject chatObject = new ChatObject(text, strDate, R.layout.chat_right_item); 
			list.add(chatObject);
			handler.sendEmptyMessage(1);
			
			// 发送提问
			try {
				// The question is URL-encoded as UTF-8, so "a b" becomes "a+b"; appid is inserted
				// without encoding, and s and ts are fixed values.
				String strUrl = String.format("%s?s=aq&ts=10&sysNum=%s&question=%s", faqRobotUrl, appid, URLEncoder.encode(text,"UTF-8"));
				AskRobotTask task = new AskRobotTask(strUrl);
				task.execute();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 解析机器人答案，相对图片地址补全为绝对地址
	private void receivAnswer(String text) {
		try {
			// The trailing spaces added while reading are skipped by the JSON parser. A body that
			// is not an object with int isright and string answer throws JSONException, which is
			// printed, and no row is added.
			JSONObject jsonObject = new JSONObject(text);
			int isright = jsonObject.getInt("isright");
			// Only src attributes starting with ../ are rewritten to an absolute address on the
			// service host, so imgGetter gets a URL it can open; other relative paths stay as they
			// are.
			String answer = jsonObject.getString("answer").replace("src=\"../", "src=\"http://www.faqrobot.org/");
			
			// 时间
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd  HH:mm:ss");
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间  
			String strDate = formatter.format(curDate);
			
			ChatObject chatObject = new ChatObject(answer, strDate, R.layout.chat_left_item);
			// Kept so getView can try to read answer as a JSON array of suggestions.
			chatObject.setIsRight(isright);
			list.add(chatObject);
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * chatOs is the activity's own list, so changes to list are seen here without copying.
	 */
	class ChatAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ChatObject> chatOs;

        public ChatAdapter(Context context, ArrayList<ChatObject> chatOs) {
            this.context = context;
            this.chatOs = chatOs;
        }

        @Override
        public int getCount() {
            return chatOs.size();
        }

        @Override
        public Object getItem(int position) {
            return chatOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row and reruns Html.fromHtml
            // and the image lookup.
            ChatObject chatObject = chatOs.get(position);  
            int itemLayout = chatObject.getLayoutID();  
            
            LinearLayout layout_content = new LinearLayout(context);

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The ChatObject's layout resource decides how the row looks; it is inflated into a
            // fresh LinearLayout, and the views below are looked up inside it.
            vi.inflate(itemLayout, layout_content, true);  
            
            final TextView chat_text = (TextView)layout_content.findViewById(R.id.chat_content);
            int isright = chatObject.getIsright();
            // A positive isright means only that the text may be a suggestion list; text that is
            // not a JSON array falls back to HTML in the catch.
            if(isright > 0) {
            	final String answer = chatObject.getText();
            	
            	// 尝试按相似问题列表解析
            	try {
            		JSONArray arrayAnswer = new JSONArray(answer);
            		int size = arrayAnswer.length();
            		
            		String hint = "亲，您是问下面的问题么？";
            		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(hint);
            		// Example: two entries give the hint, then "1、" and the first answer, then
            		// "2、" and the second, each on a new line; only the answer text after each
            		// number is clickable.
            		for(int i=0; i<size; i++) {
                    	ssBuilder.append("\n");
                    	ssBuilder.append(String.format("%d、",i+1));
                    	int start = ssBuilder.length();
                        // Each element is cast to JSONObject and its answer field read; a missing
                        // field throws JSONException and the whole text is shown as HTML instead.
                        final String tmpAnswer = ((JSONObject)arrayAnswer.get(i)).getString("answer");
                    	ssBuilder.append(tmpAnswer);
                    	int end = ssBuilder.length();
                    	
                    	// tmpAnswer is a new final copy in each iteration, so each span sends its
                    	// own suggestion, not the last one.
                    	ClickableSpan clickableSpan = new ClickableSpan() {
							@Override
							public void onClick(View arg0) {
								// 某一个相似问题被点击，将其作为新问题发送
								sendText(tmpAnswer);
							}
						};
	        			// Exclusive at both ends, so the span does not spread over the newline and
	        			// number appended right after it.
	        			ssBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                	
            		chat_text.setText(ssBuilder);
				} catch (JSONException e) {
					e.printStackTrace();
					
					// 常规文本
			        chat_text.setText(Html.fromHtml(chatObject.getText(), imgGetter, null)); 
				}
            } 
            else {
            	// 常规文本
                chat_text.setText(Html.fromHtml(chatObject.getText(), imgGetter, null)); 
            }
            
            // 支持点击连接
            chat_text.setMovementMethod(LinkMovementMethod.getInstance());
            
            TextView chat_time = (TextView)layout_content.findViewById(R.id.chat_time);
            // The time text set when the message was created, not when it is drawn.
            chat_time.setText(chatObject.getTime());  
            
            return layout_content;
        }
    }
	
	// 创建在线客服导航条
	protected RelativeLayout initNavigationBar() {
		/**
		 创建导航条的容器，宽度占满父容器，高度为48；再在它上面加两个标签，一个用来显示标题，一个
		 用来返回。
		 */
		RelativeLayout mNavigationBar = new RelativeLayout(FaqRobotActivity.this);
		// LayoutParams takes raw pixels, so the height is 48 pixels whatever the screen density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48);
		mNavigationBar.setLayoutParams(params);  

		// 在导航条上显示标题文字
		TextView mTitle = new TextView(FaqRobotActivity.this);
		mTitle.setText("在线客服");
		// setTextSize with one argument uses scaled pixels.
		mTitle.setTextSize(20);
		mNavigationBar.addView(mTitle);
		// addView gave the title default RelativeLayout params from the parent, which makes this
		// cast valid; before addView, getLayoutParams would return null.
		RelativeLayout.LayoutParams titleLayout = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
		titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 在导航条上显示返回标签
		TextView mBack = new TextView(FaqRobotActivity.this);
		mBack.setText("返回");
		mBack.setTextSize(20);
		RelativeLayout.LayoutParams mBackLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are in pixels: 50 from the left and 20 from the top.
		mBackLayout.setMargins(50, 20, 0, 0);

		mNavigationBar.addView(mBack, mBackLayout);

		return mNavigationBar;
	}
	
}
