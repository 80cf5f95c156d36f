package lifecycle;

/**
 * Told when the first comb widget of the process is created and when the last one goes away.
 */
public interface CombWidgetListener {
    void onCombWidgetCreate(int widgetId);

    void onCombWidgetDestroy(int widgetId);
}
