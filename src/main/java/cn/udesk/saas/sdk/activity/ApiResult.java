/*
 * Carries one API request's outcome: status code, body, error text and type.
 */
package cn.udesk.saas.sdk.activity;

/**
 * 
 *api请求结果数据类
 */
public class ApiResult {
    	/** http返回的状态码*/
	public int code = 0;
	/** http返回的响应内容*/
	public String result;
	/** 出错信息*/
	public String error;
	/** 出错类型*/
	public int errorType = -1;
	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("[ ").append(ApiResult.class.getName()).append(", this= ")
				.append(this.hashCode()).append(" code:").append(code);

		// Only codes 200 to 299 print the body; any other, including the default 0, prints
		// errorType and error.
		if (code >= 200 && code < 300) {
			sb.append("   result:").append(result);
		} else {
			sb.append(" errorType:").append(errorType).append("  error:")
					.append(error);
		}

		sb.append("]");
		return sb.toString();
	}
}
