package au.gov.pelvedex.scgt.vo;

import java.io.Serializable;

/**
 * Base class for all view objects (VOs).
 */
public class ViewObject implements Serializable {

}
