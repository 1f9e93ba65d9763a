/*
 * Copies three fields out of a TripDaoImpl and casts each to its dependency type; a mismatched
 * type fails construction with ClassCastException.
 */
package unnamed;

public final class TripleDependencies {
    public final FirstDependency firstDependency;
    public final SecondDependency secondDependency;
    public final ThirdDependency thirdDependency;

    public TripleDependencies(TripDaoImpl daoImpl) {
        this.firstDependency = (FirstDependency) daoImpl.first;
        this.secondDependency = (SecondDependency) daoImpl.second;
        this.thirdDependency = (ThirdDependency) daoImpl.third;
    }
}
