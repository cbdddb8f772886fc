/**
 * Marker interface whose only member is a constant flag, false.
 */
interface Cacheable {
    boolean flag = false;
}
