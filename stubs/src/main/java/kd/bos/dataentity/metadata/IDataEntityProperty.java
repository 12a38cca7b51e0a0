// Stand-in for the platform's entity property: its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    int getOrdinal();
}
