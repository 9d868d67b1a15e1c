/*
 * Abstract base for board objects that holds a position, a velocity, an SBP package and a
 * collision-area matrix, each set through a constructor or setter and returned by reference.
 * Subclasses supply gridLocation and onCollision, while calculateVectorTo only delegates to
 * BlockFactory.vectorTo and does not read the object's own fields.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.factories.SBP;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.Serializable;

/**
 * Base class for objects placed on the board grid.
 */
public abstract class GameObject implements Serializable {

     protected Vector2 position;
     protected Vector2 velocity;
     protected SBP blockPackage;
     protected int[][] collisionAreas;

     public SBP getBlockPackage() { return blockPackage; }
     public void setBlockPackage(SBP bp) { this.blockPackage = bp; }

     public Vector2 getPosition() {
          return position;
     }

     public void setPosition(Vector2 position) {
          this.position = position;
     }

     /**
      * When no velocity has been set, the value from StaticValues.getZeroVector() is stored in the
      * field, so this call and later ones return that same object until setVelocity replaces it.
      */
     public Vector2 getVelocity() {
          if(velocity == null)
               velocity = StaticValues.getZeroVector();
          return velocity;
     }

     public void setVelocity(Vector2 velocity) {
          this.velocity = velocity;
     }

     public int[][] getCollisionAreas() {
          return collisionAreas;
     }

     public void setCollisionAreas(int[][] collisionAreas) {
          this.collisionAreas = collisionAreas;
     }

     /**
      * None of these constructors sets position or velocity, so position stays null until
      * setPosition is called.
      */
     public GameObject() { }
     public GameObject(SBP blockPackage) { this.blockPackage = blockPackage; }
     public GameObject(SBP blockPackage, int[][] collisionAreas) { this.blockPackage = blockPackage; this.collisionAreas = collisionAreas; }
     public GameObject(int[][] collisionAreas) { this.collisionAreas = collisionAreas; }


     /** Calculates the vector to the given grid cell */
     public Vector2 calculateVectorTo(int gridRow, int gridCol) {
          return BlockFactory.vectorTo(gridRow,gridCol);
     }

     /** Tells where the object is on the grid. */
     public abstract int[] gridLocation();

     /**
      * Gets triggered during collisions.
      * @param collisions flags telling which collisions occurred
      */
     public abstract void onCollision(boolean[] collisions);
}
