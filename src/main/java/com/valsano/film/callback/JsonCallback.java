/*
 * Turns an HTTP response body into the callback's result type T and logs the raw text first. It
 * reads the shape of T by reflection from the subclass's type argument. It parses the text with
 * Convert as a SimpleResponse, LzyResponse or LzyResponseUpdate and closes the response. It then
 * checks the server's code: accepted codes return the parsed object, and any other code is thrown
 * from convertSuccess as an IllegalStateException.
 */
package com.valsano.film.callback;

import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.LzyResponseUpdate;
import com.valsano.film.entity.SimpleResponse;
import com.valsano.film.util.Convert;
import com.valsano.film.util.DebugLog;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

	@Override
	public void onBefore(BaseRequest request) {
		super.onBefore(request);
	}

	@Override
	public T convertSuccess(Response response) throws Exception {
		String responseData = response.body().string();
		DebugLog.e(responseData);
		// Works only when the runtime class directly extends JsonCallback with a parameterized
		// argument, e.g. new JsonCallback<LzyResponse<Foo>>(){}; a plain class or type variable as
		// T fails the check below, and typeArgument is the first inner argument, Foo.
		Type genType = getClass().getGenericSuperclass();
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		Type type = params[0];
		if (!(type instanceof ParameterizedType)) throw new IllegalStateException("没有填写泛型参数");
		Type rawType = ((ParameterizedType) type).getRawType();
		Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
		
		// the body has already been consumed by string(), so read from the buffered text
		JsonReader jsonReader = new JsonReader(new StringReader(responseData));
		
		T lzyResponse;
		// Checked before the raw type, so LzyResponse<Void> is read as a SimpleResponse and
		// converted, with no code check.
		if (typeArgument == Void.class) {
			SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
			response.close();
			lzyResponse = (T) simpleResponse.toLzyResponse();
		} else if (rawType == LzyResponse.class) {
			lzyResponse = Convert.fromJson(responseData, type);
			response.close();
			String code = ((LzyResponse) lzyResponse).Code;
			// Codes 100, 101, 102 and 104 pass. A null Code throws NullPointerException from the
			// switch. Unknown codes use the server's Msg, which prints as "null" when absent.
			switch (code) {
				case "100":
				case "101":
				case "102":
				case "104":
					break;
				case "108":
					throw new IllegalStateException("用户授权信息无效");
				case "105":
					throw new IllegalStateException("用户收取信息已过期");
				case "106":
					throw new IllegalStateException("用户账户被禁用");
				case "300":
					throw new IllegalStateException("其他乱七八糟的等");
				default:
					throw new IllegalStateException(((LzyResponse) lzyResponse).Msg + "");
			}
			
		}else if (rawType == LzyResponseUpdate.class){
			LzyResponseUpdate lzyResponseUpdate = Convert.fromJson(responseData,type);
				response.close();
				String code = lzyResponseUpdate.code;
				// Stricter than the branch above: only 100 passes, and 101 surfaces the server's
				// msg.
				switch (code) {
					case "100":
						break;
					case "101":
						throw new IllegalStateException(lzyResponseUpdate.msg+"");
					case "108":
						throw new IllegalStateException("用户授权信息无效");
					case "105":
						throw new IllegalStateException("用户收取信息已过期");
					case "106":
						throw new IllegalStateException("用户账户被禁用");
					case "300":
						throw new IllegalStateException("其他乱七八糟的等");
					default:
						throw new IllegalStateException("错误代码：" + code + "，错误信息：" + lzyResponseUpdate.msg);
				}
			lzyResponse = (T) lzyResponseUpdate;
		}
		else{
			response.close();
			throw new IllegalStateException("基类错误无法解析!");
		}

		return lzyResponse;
	}
}
