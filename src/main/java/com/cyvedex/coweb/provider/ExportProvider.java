/*
 * Turns each Contacts into an ordered map from field name to text for export, with one map per
 * contact in input order. Reflection reads every field the object's runtime class declares,
 * including private and static ones, but not inherited ones.
 */
package com.cyvedex.coweb.provider;

import com.cyvedex.coweb.domain.Contacts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ExportProvider {

    /**
     * 生成导出参数
     */
    public List<Map<String, Object>> builderExportParam(List<Contacts> list) throws IllegalAccessException {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Contacts contacts : list) {
            Map<String, Object> map = new LinkedHashMap<>();
            // getClass() gives the runtime class, so a subclass instance yields only the fields
            // that subclass declares.
            Class<? extends Contacts> clazz = contacts.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object object = field.get(contacts);
                // A null field becomes "" rather than being left out, so every map for the same
                // class has the same keys in the order getDeclaredFields returns.
                if (object != null) {
                    map.put(field.getName(), object.toString());
                } else {
                    map.put(field.getName(), "");
                }
            }
            lists.add(map);
        }
        return lists;
    }
}
