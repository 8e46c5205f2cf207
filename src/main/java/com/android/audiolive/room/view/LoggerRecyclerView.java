/*
 * Shows a short rolling log as a vertical list, keeping at most the ten newest entries. The
 * logInfo, logWarn and logError calls go through the inner LogAdapter, which adds to the shared
 * logs list, drops the oldest entry when full, scrolls to the end and refreshes. Each row's
 * background depends on the entry's level, and a decoration adds a fixed dimension-based gap above
 * and below each row.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于打印工具类
 */

public class LoggerRecyclerView extends RecyclerView {
    /**
     * Created at field initialisation, so it exists before a constructor calls initialize.
     */
    public LogAdapter adapter = new LogAdapter();
    public LogItemDecoration itemDecoration = new LogItemDecoration();
    public static final int MAX_LOG_COUNT = 10;
    public LayoutInflater inflater;
    /**
     * Shared by the view and its inner adapter, which reads and changes it directly.
     */
    public List<LogEntry> logs = new ArrayList<>();
    /**
     * Read in setLayout after the decoration is added; the decoration reads it at layout time, so
     * the later value still applies.
     */
    public int itemOffset = 0;

    public LoggerRecyclerView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        inflater = LayoutInflater.from(context);
        setAdapter(adapter);
        setLayout(context);
    }

    private void setLayout(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);
        itemOffset = readItemOffset(context);
    }

    public class LogItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // Both the top and the bottom are padded, so two neighbouring rows are separated by
            // twice the offset.
            outRect.top = itemOffset;
            outRect.bottom = itemOffset;
        }
    }

    private int readItemOffset(Context context) {
        Resources resources = context.getResources();
        // getDimension returns a float in pixels, and the cast truncates it, so 4.5 becomes 4.
        return (int) resources.getDimension(R.dimen.log_item_offset);
    }


    @Nullable
    @Override
    public LogAdapter getAdapter() {
        // Returns the concrete LogAdapter type, so callers can log without a cast.
        return adapter;
    }

    public void logInfo(String string) {
        adapter.logInfo(string);
    }

    public void logWarn(String string) {
        adapter.logWarn(string);
    }

    public void logError(String string) {
        adapter.logError(string);
    }

    public class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {

        public LogAdapter() {
            super();
        }

        private void addEntry(LogLevel level, String text) {
            LogEntry entry = new LogEntry(level, text);
            // Once the list reaches 10 entries the oldest is removed before the new one is added,
            // so the size stays at 10.
            if (logs.size() == MAX_LOG_COUNT) {
                logs.remove(0);
            }
            logs.add(entry);

            // Scrolls to the newest index and then rebinds every row.
            scrollToPosition(logs.size() - 1);
            notifyDataSetChanged();
        }

        public void logInfo(String string) {
            addEntry(LogLevel.INFO, string);
        }

        public void logWarn(String string) {
            addEntry(LogLevel.WARN, string);
        }

        public void logError(String string) {
            addEntry(LogLevel.ERROR, string);
        }


        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Uses the inflater created in initialize from the outer view's context.
            View view = inflater.inflate(R.layout.log_item_layout, parent, false);
            return new LogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            LogEntry logEntry = logs.get(position);
            holder.bindEntry(logEntry);
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }
    }

    public static class LogEntry {
        public LogLevel level;
        public String text;

        public LogEntry(LogLevel level, String text) {
            this.level = level;
            this.text = text;
        }
    }

    public enum LogLevel {
        /**
         * 错误
         */
        ERROR,
        /**
         * 警告
         */
        WARN,
        /**
         * 信息
         */
        INFO
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backgroundView;
        public TextView textView;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.log_back);
            textView = itemView.findViewById(R.id.log_text);
        }

        public void bindEntry(LogEntry entry) {
            int backRes;
            // Chooses the row background by level: info, warn or error.
            switch (entry.level) {
                case INFO:
                    backRes = R.drawable.log_back_info;
                    break;
                case WARN:
                    backRes = R.drawable.log_back_warn;
                    break;
                case ERROR:
                    backRes = R.drawable.log_back_error;
                    break;
                default:
                    backRes = -1;
                    break;
            }
            backgroundView.setBackgroundResource(backRes);
            textView.setText(entry.text);
        }
    }
}
