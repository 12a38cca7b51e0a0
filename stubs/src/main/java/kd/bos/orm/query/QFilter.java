// Stand-in for the platform's query filter: a condition tree evaluated in memory against data entities.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter other) {
        nests.add(new Object[] {"and", other});
        return this;
    }

    public QFilter or(QFilter other) {
        nests.add(new Object[] {"or", other});
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        int dot = property.indexOf('.');
        Object head = dot < 0 || isConstant(property) ? null : row.get(property.substring(0, dot));
        if (head instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
            // a path through a multi-valued field holds when one of its rows meets the rest of the path
            QFilter rest = new QFilter(property.substring(dot + 1), cp, value);
            return ((kd.bos.dataentity.entity.DynamicObjectCollection) head).stream().anyMatch(rest::testSelf);
        }
        Object raw = isConstant(property) ? property : row.get(property);
        Object actual = raw instanceof DynamicObject ? ((DynamicObject) raw).getPkValue() : raw;
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case ">":
                return compare(actual, value) > 0;
            case ">=":
                return compare(actual, value) >= 0;
            case "<":
                return compare(actual, value) < 0;
            case "<=":
                return compare(actual, value) <= 0;
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            case "like":
                // Here like turns each % into a regular expression, so any other regex character
                // in the pattern acts as one and _ is not a wildcard; on the platform, like goes
                // to SQL, where only % and _ are wildcards.
                return actual != null && actual.toString().matches(value.toString().replace("%", ".*"));
            case "is null":
                return actual == null || actual.toString().isEmpty();
            case "is not null":
                return actual != null && !actual.toString().isEmpty();
            default:
                throw new IllegalArgumentException("unknown compare type: " + cp);
        }
    }

    private static boolean isConstant(String property) {
        return property.matches("-?\\d+");
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.asList(Arrays.stream((long[]) value).boxed().toArray());
        }
        return Arrays.asList(value);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a == null && b instanceof Number) {
            return ((Number) b).doubleValue() == 0;
        }
        if (a == null || b == null) {
            return a == b;
        }
        return Objects.equals(a.toString(), b.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " nested");
    }
}
