create table t_user (
    id bigint auto_increment primary key,
    name varchar(64) not null,
    sex int,
    age int,
    phone varchar(32)
);
