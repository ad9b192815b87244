// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): the placement a reward or click belongs to.
package com.ironsource.mediationsdk.model;

public class Placement {
}
