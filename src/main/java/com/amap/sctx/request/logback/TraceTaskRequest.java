/*
 * Reports trace task status to the server as a plain UTF-8 JSON POST with cipher=0 and a JSON
 * content type. buildTasksBody always writes action and adiu, and for the update action it adds
 * one task entry per command id, each carrying the shared status and message. parseResponse maps
 * ResultCode.Code "SUCCESS" to 10000, the success code the other requests here check, and only
 * then wraps Data in a RequestData.
 */
package com.amap.sctx.request.logback;

import android.content.Context;

import com.amap.sctx.SCTXConfig;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.request.RequestData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class TraceTaskRequest extends BaseRequest<TraceTaskParams, TraceTaskResponse> {
    public TraceTaskRequest(Context context, TraceTaskParams params) {
        super(context, params);
        isPostRequest = true;
        logEnabled = true;
    }


    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            // buildTasksBody returns null for an update with no command ids; getBytes then throws,
            // and the catch turns that into a null entity.
            String body = buildTasksBody();
            try {
                return body.getBytes(StandardCharsets.UTF_8);
            } catch (Throwable e) {
                return null;
            }
        }
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> headers = super.getRequestHead();
        // The base class headers are extended in place, so super.getRequestHead must return a
        // mutable map.
        headers.put("Content-Type","application/json;charset=utf-8");
        return headers;
    }

    @Override
    public TraceTaskResponse parseResponse(String body) throws Throwable {
        TraceTaskResponse response = new TraceTaskResponse();

        JSONObject respJson = new JSONObject(body);
        // A reply without a ResultCode object, or whose Code is anything other than SUCCESS, keeps
        // -1 and gets no data.
        int errorCode = -1;
        String errorMsg = "";
        if (respJson.has("ResultCode")) {
            JSONObject resultJson = respJson.optJSONObject("ResultCode");
            if (resultJson != null) {
                String code = resultJson.optString("Code");
                if ("SUCCESS".equals(code)) {
                    errorCode = 10000;
                }
                errorMsg = resultJson.optString("Desc");
            }
        }

        String respMsg = respJson.optString("Message");
        String data = respJson.optString("Data");

        // The top-level Message goes into message, while ResultCode.Desc goes into detail.
        response.code = errorCode;
        response.message = respMsg;
        response.detail = errorMsg;
        if (errorCode == 10000) {
            response.data = new RequestData(data);
        }
        return response;
    }

    @Override
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(8);
        String appKey = AppKeyProvider.getKey(context);
        params.put("key", appKey);
        params.put("cipher", "0");
        return params;
    }

    public String buildTasksBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("action", requestParams.getAction());
            body.put("adiu", SCTXConfig.getAdiu());
            if ("update".equals(requestParams.getAction())) {
                // An update without command ids produces no body at all rather than an empty tasks
                // array.
                if (requestParams.getCmdIds() == null || requestParams.getCmdIds().isEmpty()) {
                    return null;
                }
                JSONArray jsonArray = new JSONArray();
                for (String cmdId : requestParams.getCmdIds()) {
                    JSONObject task = new JSONObject();
                    // Every task shares the same status and message; for example, ids a and b give
                    // [{cmdid:a,status:s,msg:m},{cmdid:b,status:s,msg:m}].
                    task.put("cmdid", cmdId);
                    task.put("status", requestParams.getStatus());
                    task.put("msg", requestParams.getMessage());
                    jsonArray.put(task);
                }
                body.put("tasks", jsonArray);
            }
        } catch (Throwable throwable) {
        }
        // A JSON error is swallowed, so the body sent holds whatever fields were added before it.
        return body.toString();
    }

    @Override
    public String getUri() {
        return "v1/sdk/trace/tasks/handler";
    }

}
