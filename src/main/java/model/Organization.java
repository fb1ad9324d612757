/*
 * Organisation data with no fields or behaviour beyond those of Contributor.
 */
package model;

public class Organization extends Contributor {
}
