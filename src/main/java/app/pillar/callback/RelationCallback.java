/*
 * Defines two listener callbacks that receive relation text, one for stems and one for branches.
 */
package app.pillar.callback;

public interface RelationCallback {

    void onStemRelation(String relation);

    void onBranchRelation(String relation);
}
