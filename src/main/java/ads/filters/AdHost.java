/*
 * Empty interface that AdController implements; it declares no methods.
 */
package ads.filters;

public interface AdHost {
}
