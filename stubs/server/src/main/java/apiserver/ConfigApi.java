// Stand-in API server for tests and runs: start-up configuration endpoints.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** reviewconfig: the app's ConfigBean (banners, pop-up ad, instruments, splash ad, hot words). */
public final class ConfigApi {

    private ConfigApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("reviewconfig", r -> reviewConfig(r, store));
    }

    static Map<String, Object> reviewConfig(Request r, Store s) throws ApiError {
        r.require("agent_id");
        Map<String, Object> d = new LinkedHashMap<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        for (Model.Banner b : s.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("img", r.absUrl(b.img));
            m.put("url", b.url);
            m.put("width", b.width);
            m.put("height", b.height);
            banners.add(m);
        }
        d.put("banner", banners);
        if (s.popAd != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.popAd.id);
            m.put("img", r.absUrl(s.popAd.img));
            m.put("url", s.popAd.url);
            m.put("times", s.popAd.times);
            m.put("width", s.popAd.width);
            m.put("height", s.popAd.height);
            d.put("pop_ads", m);
        }
        List<Map<String, Object>> cates = new ArrayList<>();
        for (Model.InstrumentCategory c : s.categories) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String id : c.instrument_ids) {
                Model.Instrument i = s.instrument(id);
                if (i != null) {
                    items.add(instrument(i));
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("c_id", c.c_id);
            m.put("c_name", c.c_name);
            m.put("span_weight", c.span_weight);
            m.put("instruments", items);
            cates.add(m);
        }
        d.put("cate_instruments", cates);
        List<Map<String, Object>> instruments = new ArrayList<>();
        for (Model.Instrument i : s.instruments) {
            instruments.add(instrument(i));
        }
        d.put("instruments", instruments);
        d.put("disable_invite", s.settings.disable_invite);
        d.put("review", s.settings.review);
        d.put("wx_service_id", s.settings.wx_service_id);
        if (s.spread != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("img", r.absUrl(s.spread.img));
            m.put("jump_url", s.spread.jump_url);
            m.put("delayed_close_time", s.spread.delayed_close_time);
            d.put("spread_config", m);
        }
        d.put("hot_t_words", s.hotWords);
        return d;
    }

    static Map<String, Object> instrument(Model.Instrument i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id);
        m.put("name", i.name);
        return m;
    }
}
